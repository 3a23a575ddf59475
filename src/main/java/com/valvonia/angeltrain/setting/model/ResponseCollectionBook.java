/*
 * Response for one page of favorited books. The top-level data holds a CollectionBooks page, which
 * holds the item list and the lastPage flag, and each item is a CollectionBookInfo. All three
 * levels are plain beans with getters and setters and no logic, so any field the response omits
 * stays null.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

public class ResponseCollectionBook extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = -3727793044801717010L;
	
	private CollectionBooks data;

	public void setData(CollectionBooks value) {
		this.data = value;
	}
	public CollectionBooks getData() {
		return this.data;
	}

	/**
	 * Static nested page wrapper. infoContentList is null until it is set, so callers should not
	 * assume an empty list.
	 */
	public static class CollectionBooks {
		private List<CollectionBookInfo> infoContentList;
		/**
		 * Boxed Boolean, so it can be null as well as true or false, and unboxing a null throws
		 * NullPointerException.
		 */
		private Boolean lastPage; //布尔值,最后一页[ true | false ]

		public List<CollectionBookInfo> getInfoContentList() {
			return infoContentList;
		}
		public void setInfoContentList(List<CollectionBookInfo> infoContentList) {
			this.infoContentList = infoContentList;
		}
		public void setLastPage(Boolean value) {
			this.lastPage = value;
		}
		public Boolean getLastPage() {
			return this.lastPage;
		}

		public static class CollectionBookInfo {
			private String title; //标题
			private String viewPicture; //展示图片
			/**
			 * Counts are boxed Integers and stay null, not 0, when unset.
			 */
			private Integer praiseCount; //赞数
			private Integer favoriteCount; //收藏数
			private String infoId; //信息ID
			private String externalUrl; //外部URL
			private String publisher; //作者

			public void setTitle(String value) {
				this.title = value;
			}
			public String getTitle() {
				return this.title;
			}
			public void setViewPicture(String value) {
				this.viewPicture = value;
			}
			public String getViewPicture() {
				return this.viewPicture;
			}
			public void setPraiseCount(Integer value) {
				this.praiseCount = value;
			}
			public Integer getPraiseCount() {
				return this.praiseCount;
			}
			public void setFavoriteCount(Integer value) {
				this.favoriteCount = value;
			}
			public Integer getFavoriteCount() {
				return this.favoriteCount;
			}
			public void setInfoId(String value) {
				this.infoId = value;
			}
			public String getInfoId() {
				return this.infoId;
			}
			public void setExternalUrl(String value) {
				this.externalUrl = value;
			}
			public String getExternalUrl() {
				return this.externalUrl;
			}
			public void setPublisher(String value) {
				this.publisher = value;
			}
			public String getPublisher() {
				return this.publisher;
			}
		}
	}
}
