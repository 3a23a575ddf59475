package com.valvonia.angeltrain.comm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvonia.base.common.util.DateUtil;

import java.util.Date;

/**
 * IM 消息
 */
public class IMMessageInfo implements Parcelable,
		Comparable<IMMessageInfo> {
	
	public final static String MS_FORMART = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * 发送消息
	 */
	public static int SEND_STATUE = 1;
	
	/**
	 * 接受消息状态
	 */
	public static int RECEIVER_STATUE = 0;

	/**
	 * 发表评论
	 */
	public static int COMMENT_STATUE = 2;

	/**
	 * 评论结果
	 */
	public static int COMMENTRESULT_STATUE = 3;

	/**
	 * 订单是否终止
	 */
	public static int ORDER_END = 4;

	/**
	 * 单聊
	 */
	public static int SINGLE_CATEGORY = 0;

	/**
	 * 群聊
	 */
	public static int GROUP_CATEGORY = 1;

	/**
	 * 发送失败
	 */
	public static int SEND_FAILUE = 0;
	/**
	 * 已发送
	 */
	public static int SEND_SUCCESS = 1;

	/**
	 * 发送中
	 */
	public static int SEND_ING = 2;

	private int _id;

	private String content;

	private String time;

	private String path;

	private String userId;

	private String doctorId;

	/**
	 * 聊天中我发送和接受状态
	 */
	private int msgType = RECEIVER_STATUE;

	/**
	 * 聊天中是否为群聊和单聊
	 */
	private int msgCategory = SINGLE_CATEGORY;

	/**
	 * 消息发送者
	 */
	private String msgSender;

	/**
	 * 显示时间
	 */
	private String displayTime;

	private String messageId;

	/**
	 * 发送方名字
	 */
	private String name;
	/**
	 * 头像id
	 */
	private String avartarId;
	/**
	 * 云用于区分那个是文字，语音，图片，地址
	 */
	private String contentType;

	/**
	 * 发送成功与否 SEND_SUCCESS，SEND_FAILUE，SEND_ING
	 */
	private int sendStatue = SEND_SUCCESS;

	/**
	 * 再次点击发表评论，还是再次点击显示评论结果，默认是COMMENTRESULT_STATUE
	 */
	private int commentStatue = COMMENTRESULT_STATUE;

	/**
	 * 抢单订单通知状态，0表示正常，1表示终止
	 */
	private int orderEndStatue = 0;

	/**
	 * @return the id
	 */
	public int get_id() {
		return _id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void set_id(int id) {
		this._id = id;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the doctorId
	 */
	public String getDoctorId() {
		return doctorId;
	}

	/**
	 * @param doctorId
	 *            the doctorId to set
	 */
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	/**
	 * @return the msgType
	 */
	public int getMsgType() {
		return msgType;
	}

	/**
	 * @param msgType
	 *            the msgType to set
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
	 * @param msgCategory
	 *            the msgCategory to set
	 */
	public void setMsgCategory(int msgCategory) {
		this.msgCategory = msgCategory;
	}

	/**
	 * @return the msgSender
	 */
	public String getMsgSender() {
		return msgSender;
	}

	/**
	 * @param msgSender
	 *            the msgSender to set
	 */
	public void setMsgSender(String msgSender) {
		this.msgSender = msgSender;
	}

	/**
	 * @return 显示时间
	 */
	public String getDisplayTime() {
		return displayTime;

	}

	/**
	 * @param displayTime
	 *            显示时间
	 */
	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	/**
	 * @return the messageId
	 */
	public String getMessageId() {
		return messageId;
	}

	/**
	 * @param messageId
	 *            the messageId to set
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the avartarId
	 */
	public String getAvartarId() {
		return avartarId;
	}

	/**
	 * @param avartarId
	 *            the avartarId to set
	 */
	public void setAvartarId(String avartarId) {
		this.avartarId = avartarId;
	}

	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the sendStatue
	 */
	public int getSendStatue() {
		return sendStatue;
	}

	/**
	 * @param sendStatue
	 *            the sendStatue to set
	 */
	public void setSendStatue(int sendStatue) {
		this.sendStatue = sendStatue;
	}

	public int getCommentStatue() {
		return commentStatue;
	}

	public void setCommentStatue(int commentStatue) {
		this.commentStatue = commentStatue;
	}

	public int getOrderEndStatue() {
		return orderEndStatue;
	}

	public void setOrderEndStatue(int orderEndStatue) {
		this.orderEndStatue = orderEndStatue;
	}

	/**
	 * Orders messages by time; when either time is null the two count as equal.
	 */
	@Override
	public int compareTo(IMMessageInfo oth) {
		int flag = 0;
		if (this.getTime() != null && oth.getTime() != null) {
			String str1 = null;
			String str2 = null;
			String sm = null;
			
			// Only when both strings are 23 characters long is the full string parsed, down to the
			// millisecond.
			if (getTime().length() == oth.getTime().length() && getTime().length() == 23) {
				str1 = getTime();
				str2 = oth.getTime();
				sm = MS_FORMART + ".SSS";
			}else{
				// Otherwise only the first 19 characters, down to the second, are compared; a time
				// shorter than 19 characters throws StringIndexOutOfBoundsException.
				str1 = getTime().substring(0, 19);
				str2 = oth.getTime().substring(0, 19);
			}
			Date da1 = DateUtil.str2Date(str1,sm);
			Date da2 = DateUtil.str2Date(str2,sm);
			if (da1.before(da2)) {
				flag = -1;
			} else if (da2.before(da1)) {
				flag = 1;
			}
		}
		return flag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here is the wire format; createFromParcel must read the same types in the same
	 * order, including msgType at both the first and the seventh position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// _id, path, msgSender, displayTime and messageId are not written, so a copy rebuilt from
		// the parcel has null or zero for those fields.
		dest.writeInt(msgType);
		dest.writeString(content);
		dest.writeString(contentType);
		dest.writeString(time);
		dest.writeString(userId);
		dest.writeString(doctorId);
		dest.writeInt(msgType);
		dest.writeInt(msgCategory);
		dest.writeString(name);
		dest.writeString(avartarId);
		dest.writeInt(sendStatue);
		dest.writeInt(commentStatue);
		dest.writeInt(orderEndStatue);
	}

	/**
	 * Reads must mirror writeToParcel exactly; adding, removing or reordering a field on one side
	 * shifts every value read after it.
	 */
	public static final Parcelable.Creator<IMMessageInfo> CREATOR = new Parcelable.Creator<IMMessageInfo>() {
		@Override
		public IMMessageInfo createFromParcel(Parcel source) {
			IMMessageInfo message = new IMMessageInfo();
			message.setMsgType(source.readInt());
			message.setContent(source.readString());
			message.setContentType(source.readString());
			message.setTime(source.readString());
			message.setUserId(source.readString());
			message.setDoctorId(source.readString());
			// Second read of msgType, matching the second write; it overwrites the first with the
			// same value.
			message.setMsgType(source.readInt());
			message.setMsgCategory(source.readInt());
			message.setName(source.readString());
			message.setAvartarId(source.readString());
			message.setSendStatue(source.readInt());
			message.setCommentStatue(source.readInt());
			message.setOrderEndStatue(source.readInt());
			return message;
		}

		@Override
		public IMMessageInfo[] newArray(int size) {
			return new IMMessageInfo[size];
		}

	};
}
