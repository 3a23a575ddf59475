/*
 * Maps one row of the BOOK table to a value object through ORMLite annotations. INFO_ID is the id
 * column, and its value is set by the caller, not generated. The other five columns are plain
 * strings, copied in and out by getters and setters with no checks or conversion.
 */
package com.valvonia.base.common.database.entity;

import com.valvonia.base.common.base.vo.BaseVO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * BookVO 信息表
 */
@DatabaseTable(tableName = "BOOK")
public class BookVO extends BaseVO {

	/** 序列号ID */
	private static final long serialVersionUID = -1648738718598222169L;

	/** ID */
	@DatabaseField(columnName = "INFO_ID", id = true)
	private String infoId;

	/** PUBLISHER */
	@DatabaseField(columnName = "PUBLISHER")
	private String publisher;

	/** VIEWPICTURE */
	@DatabaseField(columnName = "VIEWPICTURE")
	private String viewPicture;

	/** TITLE */
	@DatabaseField(columnName = "TITLE")
	private String title;

	/** EXTERNALURL */
	@DatabaseField(columnName = "EXTERNALURL")
	private String externalUrl;

	/** TYPE_ID */
	@DatabaseField(columnName = "TYPE_ID")
	private String typeId;

	public String getInfoId() {
		return infoId;
	}

	/**
	 * INFO_ID is the id column, so this value decides which row an ORMLite update, refresh or
	 * delete by id acts on.
	 */
	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getViewPicture() {
		return viewPicture;
	}

	public void setViewPicture(String viewPicture) {
		this.viewPicture = viewPicture;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

}
