/*
 * Response body for one doctor reply: data carries the sender's id, name and avatar, the message
 * type and text, its creation date and a display-time flag, all read through getters with no
 * setters.
 */
package com.valvonia.angeltrain.comm.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

/**
 * A doctor's message pushed over the chat socket.
 */
public class ResponseReplyMessage extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = -4904773526307391045L;
	private ReplyMessageInfo data;

	public ReplyMessageInfo getData() {
		return data;
	}

	public void setData(ReplyMessageInfo data) {
		this.data = data;
	}

	public static class ReplyMessageInfo {
		private String doctorId;
		private String doctorName;
		private String avatarUrl;
		private String messageType;	// TEXT / PHOTO
		private String message;
		private String createDate;
		/**
		 * A boolean here, unlike the string field of the same name in history rows; it reads false
		 * when absent.
		 */
		private boolean displayTime;

		public String getDoctorId() {
			return doctorId;
		}

		public String getDoctorName() {
			return doctorName;
		}

		public String getAvatarUrl() {
			return avatarUrl;
		}

		public String getMessageType() {
			return messageType;
		}

		public String getMessage() {
			return message;
		}

		public String getCreateDate() {
			return createDate;
		}

		public boolean isDisplayTime() {
			return displayTime;
		}
	}
}
