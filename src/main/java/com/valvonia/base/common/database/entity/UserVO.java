/*
 * Maps the signed-in user to one row of USER_INFO keyed by userId, with a getter and setter for
 * every column. All values are text, session timeout and type included, so callers parse or
 * compare them as strings.
 */
package com.valvonia.base.common.database.entity;

import com.valvonia.base.common.base.vo.BaseVO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户信息表; also kept as JSON in the currentLoginUser preference
 */
@DatabaseTable(tableName = "USER_INFO")
public class UserVO extends BaseVO {

	/** 序列号ID */
	private static final long serialVersionUID = -1648738718598322169L;

	/**
	 * The primary key, and it is not generated, so the caller supplies it. Writing a user whose id
	 * is already stored updates that row.
	 */
	@DatabaseField(columnName = "USER_ID", id = true)
	private String userId;

	@DatabaseField(columnName = "ACCOUNT")
	private String account;

	@DatabaseField(columnName = "PASSWORD")
	private String password;

	@DatabaseField(columnName = "USERNAME")
	private String userName;

	@DatabaseField(columnName = "GENDER")
	private String gender;

	@DatabaseField(columnName = "PHONE")
	private String phone;

	@DatabaseField(columnName = "EMAIL")
	private String email;

	/**
	 * Stored exactly as set. This class does not join it with any domain.
	 */
	@DatabaseField(columnName = "AVATARURL")
	private String avatarUrl;

	@DatabaseField(columnName = "OPEN_ID")
	private String openId;

	/**
	 * jsessionId, token and globalSessionTimeout are kept with the user so a session can be read
	 * back from the table. They are only as current as the last write.
	 */
	@DatabaseField(columnName = "JSESSIONID")
	private String jsessionId;

	@DatabaseField(columnName = "TOKEN")
	private String token;

	/**
	 * Text. A caller must parse it and handle a value that is not a number.
	 */
	@DatabaseField(columnName = "GLOBALSESSIONTIMEOUT")
	private String globalSessionTimeout;

	/**
	 * Text as well, so compare it with equals rather than as a number. A leading zero or a space
	 * makes a different value.
	 */
	@DatabaseField(columnName = "TYPE")
	private String type;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getJsessionId() {
		return jsessionId;
	}

	public void setJsessionId(String jsessionId) {
		this.jsessionId = jsessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getGlobalSessionTimeout() {
		return globalSessionTimeout;
	}

	public void setGlobalSessionTimeout(String globalSessionTimeout) {
		this.globalSessionTimeout = globalSessionTimeout;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
