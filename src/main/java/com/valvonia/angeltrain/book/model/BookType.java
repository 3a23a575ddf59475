/*
 * Plain holder for one article category: seven string fields, each with a getter and setter, and
 * no logic, so any rule about the values is kept by the code that fills or reads it.
 */
package com.valvonia.angeltrain.book.model;

/**
 * An article category (宝典分类); infoTypeId "" is the local "热门宝典" tab.
 */
public class BookType {

	private String infoTypeId;
	private String categoryName;
	private String categoryKey;
	/**
	 * The sort order and both dates are strings, so numeric or time order needs parsing first;
	 * compared as text, "10" sorts before "9".
	 */
	private String categorySort;
	private String categoryValue;
	private String createDate;
	private String updateDate;

	public BookType() {
	}

	/**
	 * Sets only the id and the shown name; key, sort, value and both dates stay null.
	 */
	public BookType(String infoTypeId, String categoryName) {
		this.infoTypeId = infoTypeId;
		this.categoryName = categoryName;
	}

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
