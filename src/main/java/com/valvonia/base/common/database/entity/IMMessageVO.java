package com.valvonia.base.common.database.entity;

import com.valvonia.base.common.base.vo.BaseVO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * IM 消息表
 */
@DatabaseTable(tableName = "IM_MESSAGE")
public class IMMessageVO extends BaseVO {

	/** 序列号ID */
	private static final long serialVersionUID = -1648731524598222169L;

	/** ID数据库中自动生成 */
	@DatabaseField(columnName = "_ID", generatedId = true)
	private int _Id;

	/** 消息ID */
	@DatabaseField(columnName = "MSG_ID")
	private String msg_Id;

	/** 消息体 */
	@DatabaseField(columnName = "CONTENT")
	private String content;

	/** 消息时间轴 */
	@DatabaseField(columnName = "DISPLAY_TIME")
	private String displayTime;

	/** 消息时间 */
	@DatabaseField(columnName = "SENDDATE")
	private String sendDate;

	/** 用户openId */
	@DatabaseField(columnName = "OPEND_ID")
	private String opendId;

	/** 消息发送方 */
	@DatabaseField(columnName = "FROM")
	private String from;

	/** 消息接收方 */
	@DatabaseField(columnName = "TO")
	private String to;

	/** 消息类型 */
	@DatabaseField(columnName = "MSGTYPE")
	private int msgType;

	/** 消息分类 */
	@DatabaseField(columnName = "MSGCATEGORY")
	private int msgCategory;

	/** 文件的类型 */
	@DatabaseField(columnName = "FILE_TYPE")
	private String fileType;

	/**
	 * MSG_ID is not the key and not unique here, so storing the same message twice gives two rows
	 * with different _ID values.
	 */
	public String getMsg_Id() {
		return msg_Id;
	}

	public void setMsg_Id(String msg_Id) {
		this.msg_Id = msg_Id;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	/**
	 * @return the from
	 */
	public String getFrom() {
		// FROM and TO are SQL keywords. ORMLite quotes column names in the SQL it builds, but raw
		// queries must quote them too.
		return from;
	}

	/**
	 * @param from the from to set
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * @return the to
	 */
	public String getTo() {
		return to;
	}

	/**
	 * @param to the to to set
	 */
	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * @return the msgType
	 */
	public int getMsgType() {
		// An int that is never set is saved as 0, so 0 cannot be told apart from an unset type.
		// The same holds for msgCategory.
		return msgType;
	}

	/**
	 * @param msgType the msgType to set
	 */
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/**
	 * @return the msgCategory
	 */
	public int getMsgCategory() {
		return msgCategory;
	}

	/**
	 * @param msgCategory the msgCategory to set
	 */
	public void setMsgCategory(int msgCategory) {
		this.msgCategory = msgCategory;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * get openId
	 * 
	 * @return openId
	 */
	public String getOpendId() {
		return opendId;
	}

	/**
	 * set openId
	 * 
	 * @param opendId openId
	 */
	public void setOpendId(String opendId) {
		this.opendId = opendId;
	}

	/**
	 * @return the _Id
	 */
	public int get_Id() {
		// The database assigns this on insert. Leave it at 0 for a new message, and ORMLite fills
		// in the generated value after create.
		return _Id;
	}

	/**
	 * @param _Id the _Id to set
	 */
	public void set_Id(int _Id) {
		this._Id = _Id;
	}

	/**
	 * @return the displayTime
	 */
	public String getDisplayTime() {
		return displayTime;
	}

	/**
	 * @param displayTime the displayTime to set
	 */
	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

}
