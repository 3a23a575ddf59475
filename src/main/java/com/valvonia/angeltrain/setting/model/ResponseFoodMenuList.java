/*
 * Response for one page of recipes, where data holds a CollectionFoodMenus page with the
 * recipeContents list and the lastPage flag. Unlike the other list items, CollectionFoodMenuInfo
 * rewrites some fields inside its getters. It converts title and brief with
 * StringUtil.changeToHtml and turns a relative externalUrl into an absolute one, storing each
 * result back in the field.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.StringUtil;

import java.util.List;

public class ResponseFoodMenuList extends BaseResponseJsonModelVO{



	private static final long serialVersionUID = 9139712361979251814L;

	private CollectionFoodMenus data;

	public void setData(CollectionFoodMenus value) {
		this.data = value;
	}
	public CollectionFoodMenus getData() {
		return this.data;
	}

	public static class CollectionFoodMenus {

		private List<CollectionFoodMenuInfo> recipeContents;
		private Boolean lastPage; //布尔值,最后一页[ true | false ]

		public List<CollectionFoodMenuInfo> getRecipeContents() {
			return recipeContents;
		}

		public void setRecipeContents(List<CollectionFoodMenuInfo> recipeContents) {
			this.recipeContents = recipeContents;
		}

		public void setLastPage(Boolean value) {
			this.lastPage = value;
		}

		public Boolean getLastPage() {
			return this.lastPage;
		}

		public static class CollectionFoodMenuInfo {
			private String title; //标题
			private String viewPicture; //展示图片
			private Integer praiseCount; //赞数
			private Integer favoriteCount; //收藏数
			private String id; //信息ID
			private String externalUrl; //外部URL
			private String publisher; //作者
			private String brief; //简介

			/**
			 * The converted text replaces the stored brief, so each later call passes the already
			 * converted value through changeToHtml again. setBrief is the only way to store raw
			 * text.
			 */
			public String getBrief() {
				brief = StringUtil.changeToHtml(brief);
				return brief;
			}

			public void setBrief(String brief) {
				this.brief = brief;
			}

			public void setTitle(String value) {
				this.title = value;
			}
			public String getTitle() {
				// Uses the same write-back as getBrief, so repeated reads convert the title again.
				title = StringUtil.changeToHtml(title);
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

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setExternalUrl(String value) {
				this.externalUrl = value;
			}
			public String getExternalUrl() {
				// 相对路径补全为站点地址
				if (
						StringUtil.isNotEmpty(externalUrl) &&
								!externalUrl.startsWith("http://") &&
								!externalUrl.startsWith("https://")) {
					externalUrl = ConfigurationSettings.HTTP_DOMAINNAME + externalUrl;
				}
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
