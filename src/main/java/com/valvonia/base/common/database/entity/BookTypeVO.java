/*
 * Maps one article category to a row of BOOK_TYPE through ORMLite annotations. Every column, sort
 * order included, is stored as text. Getters and setters let the ORM and callers fill each field.
 */
package com.valvonia.base.common.database.entity;

import com.valvonia.base.common.base.vo.BaseVO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 宝典分类表; the hot category has the empty id
 */
@DatabaseTable(tableName = "BOOK_TYPE")
public class BookTypeVO extends BaseVO {

	/** 序列号ID */
	private static final long serialVersionUID = -1648738718598422169L;

	/**
	 * The primary key (id = true), so writing a category whose id is already stored updates that
	 * row instead of adding a second one.
	 */
	@DatabaseField(columnName = "INFO_TYPE_ID", id = true)
	private String infoTypeId;

	@DatabaseField(columnName = "CATEGORYNAME")
	private String categoryName;

	@DatabaseField(columnName = "CATEGORYKEY")
	private String categoryKey;

	/**
	 * Stored as text, so ordering by this column is lexical: "10" comes before "9".
	 */
	@DatabaseField(columnName = "CATEGORYSORT")
	private String categorySort;

	@DatabaseField(columnName = "CATEGORYVALUE")
	private String categoryValue;

	/**
	 * createDate and updateDate are kept as the strings received. Nothing here parses or checks
	 * their format.
	 */
	@DatabaseField(columnName = "CREATEDATE")
	private String createDate;

	@DatabaseField(columnName = "UPDATEDATE")
	private String updateDate;

	public String getInfoTypeId() {
		return infoTypeId;
	}

	public void setInfoTypeId(String infoTypeId) {
		this.infoTypeId = infoTypeId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryKey() {
		return categoryKey;
	}

	public void setCategoryKey(String categoryKey) {
		this.categoryKey = categoryKey;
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
