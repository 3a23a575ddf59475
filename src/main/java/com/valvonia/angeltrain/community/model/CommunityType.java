/*
 * Plain holder for one community circle: eight string fields with getters and setters and no
 * logic.
 */
package com.valvonia.angeltrain.community.model;

/**
 * A community circle (圈子); forumTypeId "" is the local "热门圈子" tab.
 */
public class CommunityType {

	/**
	 * forumTypeId is the circle's key; an empty string marks the local tab, as the class comment
	 * says.
	 */
	private String forumTypeId;
	private String categoryName;
	/**
	 * Sort order and dates are strings, so compare them only after parsing; as text, "10" comes
	 * before "9".
	 */
	private String categorySort;
	private String categoryValue;
	private String createDate;
	private String updateDate;
	/**
	 * openId and avatarId are the two fields this type has beyond BookType's shape, and they match
	 * the two setters of the same names on ColumnType.
	 */
	private String openId;
	private String avatarId;

	public CommunityType() {
	}

	/**
	 * Sets only the id and the name; sort, value, both dates, openId and avatarId stay null.
	 */
	public CommunityType(String forumTypeId, String categoryName) {
		this.forumTypeId = forumTypeId;
		this.categoryName = categoryName;
	}

	public String getForumTypeId() {
		return forumTypeId;
	}

	public void setForumTypeId(String forumTypeId) {
		this.forumTypeId = forumTypeId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategorySort() {
		return categorySort;
	}

	public void setCategorySort(String categorySort) {
		this.categorySort = categorySort;
	}

	public String getCategoryValue() {
		return categoryValue;
	}

	public void setCategoryValue(String categoryValue) {
		this.categoryValue = categoryValue;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAvatarId() {
		return avatarId;
	}

	public void setAvatarId(String avatarId) {
		this.avatarId = avatarId;
	}
}
