/*
 * Base value object giving subclasses two timestamp columns mapped for ORMLite through
 * @DatabaseField. Both are set when the object is constructed: the create time comes from
 * System.currentTimeMillis() and the update time is copied from it, so a new object starts with
 * equal values. The setters then change either one independently.
 */
package com.valvonia.base.common.base.vo;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 基础数据结构对象.<br>包含本地数据库经常使用的字段，如:创建时间、更新时间
 * 
 */
public class BaseVO implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 创建时间戳
	 */
	@DatabaseField(columnName = "LOCAL_CREATE_TIMESTAMP")
	private long localCreateTime = System.currentTimeMillis();
	/**
	 * 更新时间戳
	 */
	@DatabaseField(columnName = "LOCAL_UPDATE_TIMESTAMP")
	private long localUpdateTime = localCreateTime;

	/**
	 * @return 返回创建时间戳
	 */
	public long getLocalCreateTime() {
		return localCreateTime;
	}

	/**
	 * @param localCreateTime
	 *            创建时间戳
	 */
	public void setLocalCreateTime(long localCreateTime) {
		this.localCreateTime = localCreateTime;
	}

	/**
	 * @return 更新时间戳
	 */
	public long getLocalUpdateTime() {
		return localUpdateTime;
	}

	/**
	 * @param localUpdateTime
	 *            更新时间戳
	 */
	public void setLocalUpdateTime(long localUpdateTime) {
		this.localUpdateTime = localUpdateTime;
	}

}
