/*
 * Maps one row of the COMMUNITY table to a value object through ORMLite annotations. FORUM_ID is
 * the id column, supplied by the caller. The two counts are Integer wrappers, so they are null
 * until set or when the column holds no value. Every other field is a string stored exactly as
 * given.
 */
package com.valvonia.base.common.database.entity;

import com.valvonia.base.common.base.vo.BaseVO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 医常圈信息表
 */
@DatabaseTable(tableName = "COMMUNITY")
public class CommunityVO extends BaseVO {

	/** 序列号ID */
	private static final long serialVersionUID = -1648738718598122269L;

	/** ID */
	@DatabaseField(columnName = "FORUM_ID", id = true)
	private String forumId;

	/** 话题类型 */
	@DatabaseField(columnName = "FORUMTYPENAME")
	private String forumTypeName;

	/** 内容 */
	@DatabaseField(columnName = "CONTENT")
	private String content;

    /** 发布者 */
    @DatabaseField(columnName = "USERNAME")
    private String userName;

	/** 头像信息 */
	@DatabaseField(columnName = "AVATARURL")
	private String avatarUrl;

	/** 回复评论数 */
	@DatabaseField(columnName = "REPLYCOUNT")
	private Integer replyCount;

	/** 点赞数 */
	@DatabaseField(columnName = "PRAISECOUNT")
	private Integer praiseCount;

	/** 发表时间距当前时间描述 */
	@DatabaseField(columnName = "SHOWTIMENAME")
	private String showTimeName;

	/** 置顶级别 */
	@DatabaseField(columnName = "LEVEL")
	private String level;

	/** 话题ID */
	@DatabaseField(columnName = "FORUMTYPE_ID")
	private String forumTypeID;



    /**
     * FORUM_ID is the id column, so this value decides which row an ORMLite update or delete by id
     * affects.
     */
    public String getForumId() {
        return forumId;
    }
    public void setForumId(String forumId) {
        this.forumId = forumId;
    }
    public String getForumTypeName() {
        return forumTypeName;
    }
    public void setForumTypeName(String forumTypeName) {
        this.forumTypeName = forumTypeName;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getAvatarUrl() {
        return avatarUrl;
    }
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
    /**
     * May return null. Unboxing it into an int, for example replyCount + 1, then throws
     * NullPointerException.
     */
    public Integer getReplyCount() {
        return replyCount;
    }
    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }
    /**
     * Works like getReplyCount: the result can be null and needs a check before it is unboxed.
     */
    public Integer getPraiseCount() {
        return praiseCount;
    }
    public void setPraiseCount(Integer praiseCount) {
        this.praiseCount = praiseCount;
    }
    /**
     * Returns stored text as is, with no time parsing or formatting here, so it cannot be ordered
     * by time.
     */
    public String getShowTimeName() {
        return showTimeName;
    }
    public void setShowTimeName(String showTimeName) {
        this.showTimeName = showTimeName;
    }
    /**
     * The level is a String, so ordering compares text: "10" sorts before "2".
     */
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    /**
     * Kept apart from forumTypeName. Setting one never updates the other, so nothing here keeps
     * the two consistent.
     */
    public String getForumTypeID() {
        return forumTypeID;
    }
    public void setForumTypeID(String forumTypeID) {
        this.forumTypeID = forumTypeID;
    }



}
