/*
 * Serializable bean for one recipe or article item that mirrors the JSON fields sketched in the
 * comment below, plus smallCover. Each field is a plain stored value with a matching getter and
 * setter. Nothing is parsed, validated or defaulted, so each reference or boxed number stays null
 * until it is set. The nested TMsgBase carries the msgBase object's id, inputCode and msgType.
 */
package com.valvonia.angeltrain.setting.model;

import java.io.Serializable;

public class FoodMenuInfo implements Serializable {

	/**
	 * "content": "string",
	 * "title": "string",
	 * "cover": "string",
	 *
	 * "brief": "string",
	 * "updateDate": "string",
	 * "createDate": "string",
	 * "fromUrl": "string",
	 * "author": "string",
	 * "id": "string",
	 * "isMust": "string",
	 *
	 * "newsType": 0,
	 * "msgBase": {
	 *             "id": "string",
	 *             "inputCode": "string",
	 *             "msgType": "string"
	 *             },
	 *
	 * "newType": "string",
	 * "smallNewsType": 0,
	 * "plainTxt": "string"
	 */

	private static final long serialVersionUID = 5019888524437261662L;
	/**
	 * Holds rich text. plainTxt below is kept separately and is not derived from this field here.
	 */
	private String content; //内容富文本
	private String title; //标题
	private String cover; //封面
	private String brief; //简介

	/**
	 * Dates stay strings exactly as received, and no format is parsed or checked.
	 */
	private String updateDate; //更新时间
	private String createDate; //创建时间
	private String fromUrl;   //原文链接
	private String author;   //作者
	private String id; //ID
	/**
	 * Kept as a String rather than a boolean, so callers compare the raw value.
	 */
	private String isMust; //是否推荐

	/**
	 * newsType is an Integer, while newType below is a separate String. The two are independent
	 * fields despite their near-identical names.
	 */
	private Integer newsType; //文章类型
	private TMsgBase msgBase; //消息对象
	private String newType; //消息类型
	/**
	 * Integer, so it is null rather than 0 when unset, and unboxing it then throws
	 * NullPointerException.
	 */
	private Integer smallNewsType; //圈子消息类型
	private String plainTxt; //纯文本
	/**
	 * Independent of cover, and neither one is filled from the other.
	 */
	private String smallCover; //封面(中图)

	public void setPlainTxt(String value) {
		this.plainTxt = value;
	}
	public String getPlainTxt() {
		return this.plainTxt;
	}
	public void setSmallNewsType(Integer value) {
		this.smallNewsType = value;
	}
	public Integer getSmallNewsType() {
		return this.smallNewsType;
	}
	public void setNewType(String value) {
		this.newType = value;
	}
	public String getNewType() {
		return this.newType;
	}
	public void setNewsType(Integer value) {
		this.newsType = value;
	}
	public Integer getNewsType() {
		return this.newsType;
	}
	public void setIsMust(String value) {
		this.isMust = value;
	}
	public String getIsMust() {
		return this.isMust;
	}
	public void setUpdateDate(String value) {
		this.updateDate = value;
	}
	public String getUpdateDate() {
		return this.updateDate;
	}
	public void setId(String value) {
		this.id = value;
	}
	public String getId() {
		return this.id;
	}
	public void setContent(String value) {
		this.content = value;
	}
	public String getContent() {
		return this.content;
	}
	public void setAuthor(String value) {
		this.author = value;
	}
	public String getAuthor() {
		return this.author;
	}
	public void setTitle(String value) {
		this.title = value;
	}
	public String getTitle() {
		return this.title;
	}
	public void setCover(String value) {
		this.cover = value;
	}
	public String getCover() {
		return this.cover;
	}
	public void setFromUrl(String value) {
		this.fromUrl = value;
	}
	public String getFromUrl() {
		return this.fromUrl;
	}
	public void setCreateDate(String value) {
		this.createDate = value;
	}
	public String getCreateDate() {
		return this.createDate;
	}
	public void setMsgBase(TMsgBase value) {
		this.msgBase = value;
	}
	public TMsgBase getMsgBase() {
		return this.msgBase;
	}
	public void setBrief(String value) {
		this.brief = value;
	}
	public String getBrief() {
		return this.brief;
	}
	public void setSmallCover(String value) {
		this.smallCover = value;
	}
	public String getSmallCover() {
		return this.smallCover;
	}

	/**
	 * Static nested, so it can be created without an outer FoodMenuInfo. Its three fields are
	 * plain strings with no defaults.
	 */
	public static class TMsgBase {
		private String id;
		private String inputCode;
		private String msgType;

		public void setId(String value) {
			this.id = value;
		}
		public String getId() {
			return this.id;
		}
		public void setInputCode(String value) {
			this.inputCode = value;
		}
		public String getInputCode() {
			return this.inputCode;
		}
		public void setMsgType(String value) {
			this.msgType = value;
		}
		public String getMsgType() {
			return this.msgType;
		}
	}

}
