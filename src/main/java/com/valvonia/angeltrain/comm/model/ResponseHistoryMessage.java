/*
 * Response body for a chat history request: data wraps a last-page flag and that page's message
 * rows, and each row is a set of strings read through getters only.
 */
package com.valvonia.angeltrain.comm.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

/**
 * One page of a chat's history, newest page first.
 */
public class ResponseHistoryMessage extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = 2205419357361790113L;
	private HistoryMessage data;

	public HistoryMessage getData() {
		return data;
	}

	public void setData(HistoryMessage data) {
		this.data = data;
	}

	public static class HistoryMessage {
		/**
		 * A missing lastPage reads as false, the Java default for a boolean.
		 */
		private boolean lastPage;
		/**
		 * contentList has no default and stays null when nothing sets it, so check it before
		 * iterating.
		 */
		private List<HistoryMessageInfo> contentList;

		public boolean isLastPage() {
			return lastPage;
		}

		public List<HistoryMessageInfo> getContentList() {
			return contentList;
		}

		public static class HistoryMessageInfo {
			private String userName;
			private String avatarUrl;
			private String messageType;	// TEXT / PHOTO
			private String message;
			private String createDate;
			/**
			 * displayTime is a String here, while the field of the same name in
			 * ResponseReplyMessage is a boolean.
			 */
			private String displayTime;
			/**
			 * sideFlag is a string, not a boolean, so test it with "true".equals(sideFlag), which
			 * also copes with null.
			 */
			private String sideFlag;	// "true": sent by the doctor

			public String getUserName() {
				return userName;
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

			public String getDisplayTime() {
				return displayTime;
			}

			public String getSideFlag() {
				return sideFlag;
			}
		}
	}
}
