/*
 * Maps one circle category to a row of COMMUNITY_TYPE through ORMLite annotations, with text
 * columns and plain accessors. It shares column names with the article categories but lives in its
 * own table.
 */
package com.valvonia.base.common.database.entity;

import com.valvonia.base.common.base.vo.BaseVO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 圈子分类表; the hot circle has the empty id
 */
@DatabaseTable(tableName = "COMMUNITY_TYPE")
public class CommunityTypeVO extends BaseVO {

	/** 序列号ID */
	private static final long serialVersionUID = -1648738718598522169L;

	/**
	 * The primary key, so a second write with the same id updates the existing row rather than
	 * inserting a duplicate.
	 */
	@DatabaseField(columnName = "FORUMTYPE_ID", id = true)
	private String forumTypeId;

	@DatabaseField(columnName = "CATEGORYNAME")
	private String categoryName;

	/**
	 * Stored as given. This class does not turn it into an image address.
	 */
	@DatabaseField(columnName = "AVATARID")
	private String avatarId;

	/**
	 * A plain column, not a key, so many rows may share one value.
	 */
	@DatabaseField(columnName = "OPEN_ID")
	private String openId;

	/**
	 * Stored as text, so ordering by it is lexical: "10" sorts before "2".
	 */
	@DatabaseField(columnName = "CATEGORYSORT")
	private String categorySort;

	@DatabaseField(columnName = "CATEGORYVALUE")
	private String categoryValue;

	@DatabaseField(columnName = "CREATEDATE")
	private String createDate;

	@DatabaseField(columnName = "UPDATEDATE")
	private String updateDate;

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

	public String getAvatarId() {
		return avatarId;
	}

	public void setAvatarId(String avatarId) {
		this.avatarId = avatarId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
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
}
