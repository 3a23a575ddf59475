/*
 * Models the user record as a Serializable value. openId, jsessionId, token, globalSessionTimeout
 * and type have getters only, so they come from the reply. The profile fields can also be changed
 * locally through setters.
 */
package com.valvonia.angeltrain.setting.model;

import java.io.Serializable;

/**
 * The signed-in user as the server returns it (login and user/get_info) and as UserDAO keeps it.
 */
public class UserInfo implements Serializable {

	/**
	 * The fixed serialVersionUID keeps stored or passed UserInfo objects readable across
	 * compatible changes.
	 */
	private static final long serialVersionUID = 3960163712845095521L;
	private String userId;
	private String openId;
	private String account;
	private String name;
	private String gender;	// "0" 男, "1" 女
	private String phone;
	private String email;
	private String avatarUrl;	// relative to HTTP_DOMAINNAME
	/**
	 * jsessionId and token have no setters, so only a newly read UserInfo can change them.
	 */
	private String jsessionId;
	private String token;
	/**
	 * Kept as the string received and not parsed here. A caller needing a number must parse it and
	 * handle text that is not numeric.
	 */
	private String globalSessionTimeout;
	private String type;	// "12" 游客

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getJsessionId() {
		return jsessionId;
	}

	public String getToken() {
		return token;
	}

	public String getGlobalSessionTimeout() {
		return globalSessionTimeout;
	}

	public String getType() {
		return type;
	}
}
