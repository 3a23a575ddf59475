package com.valvonia.base.common.database.entity;

import com.valvonia.base.common.base.vo.BaseVO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史表, one row a search term of a user
 */
@DatabaseTable(tableName = "SEARCH_HISTORY")
public class SearchHistoryVO extends BaseVO {

	/** 序列号ID */
	private static final long serialVersionUID = -1648738718598622169L;

	/** ID数据库中自动生成 */
	@DatabaseField(columnName = "_ID", generatedId = true)
	private int _Id;

	/** 搜索内容 */
	@DatabaseField(columnName = "CONTENT")
	private String content;

	/** 搜索类型 */
	@DatabaseField(columnName = "TYPE")
	private int type;

	/** 用户openId */
	@DatabaseField(columnName = "OPEND_ID")
	private String opendId;

	/** list row kind, not stored: 0 a history term, 1 the "clear history" row */
	private transient int itemType;

	public SearchHistoryVO() {
	}

	public SearchHistoryVO(int itemType) {
		this.itemType = itemType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOpendId() {
		return opendId;
	}

	public void setOpendId(String opendId) {
		this.opendId = opendId;
	}

	public int getItemType() {
		return itemType;
	}
}
