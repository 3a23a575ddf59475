/*
 * Serializable record of one review, holding its id, rating level, reviewer name, text and time as
 * a plain getter and setter pair each, with no checks or conversion.
 */
package com.valvonia.angeltrain.doctors.model;

import java.io.Serializable;

public class CommentInfo implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable while field changes remain compatible;
	 * changing it makes earlier serialized objects fail to load.
	 */
	private static final long serialVersionUID = 8002556072280991925L;

	private String estimateId;
	/**
	 * 评论等级
	 */
	private Integer level;
	/**
	 * 评论人姓名
	 */
	private String userName;
	/**
	 * 评论内容
	 */
	private String estimateContent;
	/**
	 * 评论时间
	 */
	private String createDate;

	public void setEstimateId(String estimateId) {
		this.estimateId = estimateId;
	}

	public String getEstimateId() {
		return estimateId;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	/**
	 * The level is a boxed Integer, so it is null until set, and unboxing it then throws
	 * NullPointerException.
	 */
	public Integer getLevel() {
		return level;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setEstimateContent(String estimateContent) {
		this.estimateContent = estimateContent;
	}

	public String getEstimateContent() {
		return estimateContent;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateDate() {
		return createDate;
	}
}
