/*
 * Reads one page of the consultation list. The envelope's data is a MyMessages holding that page's
 * items, the total count of conversations, and whether more pages follow.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

/**
 * 我的咨询：对话组列表，一页一次。
 */
public class ResponseMyMessage extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = 7105324906310286522L;
	private MyMessages data;

	public MyMessages getData() {
		return data;
	}

	public void setData(MyMessages data) {
		this.data = data;
	}

	public static class MyMessages {
		/**
		 * True means no later page exists, so loading more should stop after this page.
		 */
		private boolean lastPage;
		private int count;	// 对话组总数
		private List<MyMessageInfo> contentList;

		public boolean isLastPage() {
			return lastPage;
		}

		public int getCount() {
			return count;
		}

		public List<MyMessageInfo> getContentList() {
			return contentList;
		}

		public static class MyMessageInfo {
			private String doctorId;
			private String name;
			private String avatarUrl;
			private String content;
			private String messageType;	// TEXT / PHOTO
			private String lastTime;
			private boolean fastConsu;	// 快速咨询(广播提问)
			/** Selection in the list; kept on the client only. */
			private transient boolean checked;

			public String getDoctorId() {
				return doctorId;
			}

			public String getName() {
				return name;
			}

			public String getAvatarUrl() {
				return avatarUrl;
			}

			public String getContent() {
				return content;
			}

			public String getMessageType() {
				return messageType;
			}

			public String getLastTime() {
				return lastTime;
			}

			public boolean isFastConsu() {
				return fastConsu;
			}

			/**
			 * checked is transient and is never sent. It starts false on each new item, so
			 * selections are lost whenever the list is replaced by freshly read items.
			 */
			public boolean isChecked() {
				return checked;
			}

			public void setChecked(boolean checked) {
				this.checked = checked;
			}
		}
	}
}
