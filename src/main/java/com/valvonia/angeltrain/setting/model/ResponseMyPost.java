/*
 * Response for one page of a user's posts. data holds a MyPost with the lastPage flag and a
 * CommunitylistContent list, all plain beans without logic.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

/**
 某个人发布的帖子列表
 */
public class ResponseMyPost extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = 1L;

	private MyPost data;

	public MyPost getData() {
		return data;
	}

	public void setData(MyPost data) {
		this.data = data;
	}

	public static class MyPost {
		private Boolean lastPage;

		/**
		 * Null when unset. The same element type appears as forumContentList in
		 * ResponseCollectionPost.
		 */
		private List<CommunitylistContent> contentList;

		public Boolean getLastPage() {
			return lastPage;
		}

		public void setLastPage(Boolean lastPage) {
			this.lastPage = lastPage;
		}

		public List<CommunitylistContent> getContentList() {

			return contentList;
		}

		public void setContentList(List<CommunitylistContent> contentList) {
			this.contentList = contentList;
		}
		}

}
