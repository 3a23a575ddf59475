/*
 * Serializable holder for one post row in a list: post id, author name and avatar, circle name,
 * text, display time, praise and reply counters, and forumTypeID, which is written when a row is
 * cached and read back afterwards.
 */
package com.valvonia.angeltrain.community.model;

import java.io.Serializable;

/**
 * One post in a community list (community tab, home page, my posts, favourites).
 */
public class CommunitylistContent implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized rows load again after rebuilds; adding, removing or
	 * retyping fields changes what older serialized copies can restore.
	 */
	private static final long serialVersionUID = -5816316460412797263L;
	private String forumId;
	private String avatarUrl;
	/**
	 * userName has a getter but no setter.
	 */
	private String userName;
	private String forumTypeName;
	private String content;
	private String showTimeName;	// 发帖时间, as the server words it
	/**
	 * Both counters start at 0 rather than null, but their setters accept null, so unboxing them
	 * is safe only while nothing stores null.
	 */
	private Integer praiseCount = 0;
	private Integer replyCount = 0;
	/** The circle the post was cached under (CommunityDAO). */
	private String forumTypeID;

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getUserName() {
		return userName;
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

	public String getShowTimeName() {
		return showTimeName;
	}

	public void setShowTimeName(String showTimeName) {
		this.showTimeName = showTimeName;
	}

	public Integer getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(Integer praiseCount) {
		this.praiseCount = praiseCount;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	public String getForumTypeID() {
		return forumTypeID;
	}

	public void setForumTypeID(String forumTypeID) {
		this.forumTypeID = forumTypeID;
	}
}
