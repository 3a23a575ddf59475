/*
 * Response for one page of favorited posts. data holds a CollectionPostInfo with the lastPage flag
 * and a list of CommunitylistContent posts; all of these are plain beans without logic.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

public class ResponseCollectionPost extends BaseResponseJsonModelVO{

	private static final long serialVersionUID = 9139712361979251814L;

	private CollectionPostInfo data; //帖子列表

	public CollectionPostInfo getData() {
		return data;
	}

	public void setData(CollectionPostInfo data) {
		this.data = data;
	}

	public static class CollectionPostInfo {
		/**
		 * Boxed, so it is null when unset.
		 */
		private Boolean lastPage;
		/**
		 * Named forumContentList here, while ResponseMyPost holds the same element type under the
		 * name contentList.
		 */
		private List<CommunitylistContent> forumContentList;

		public Boolean getLastPage() {
			return lastPage;
		}

		public void setLastPage(Boolean lastPage) {
			this.lastPage = lastPage;
		}

		public List<CommunitylistContent> getForumContentList() {
			return forumContentList;
		}

		public void setForumContentList(List<CommunitylistContent> forumContentList) {
			this.forumContentList = forumContentList;
		}
	}
}
