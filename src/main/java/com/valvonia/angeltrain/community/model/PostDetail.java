/*
 * Read-only holder for a post's full detail with its flags coded as integers and the first page of
 * its replies; there are getters but no setters, so nothing in this class changes a value once the
 * object is built.
 */
package com.valvonia.angeltrain.community.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情: the post itself and the first page of its replies.
 */
public class PostDetail {

	private String forumId;
	private String userId;
	private String openId;
	private String userName;
	private String avatarUrl;
	private String forumTypeName;
	private String content;
	private String dateTime;
	private Integer replyCount = 0;
	private Integer praiseCount = 0;
	/**
	 * The three flags use 1 for yes; comparing isPraise == 1 unboxes the Integer and would throw
	 * if the field were null, so check for null first.
	 */
	private Integer isPraise = 0;	// 1 已赞
	private Integer isFavorite = 0;	// 1 已收藏
	private Integer isMyForum = 0;	// 1 本人的帖子
	/**
	 * imgUrlList has no default and may be null, while replys starts as an empty list.
	 */
	private List<String> imgUrlList;
	/**
	 * A primitive, so it reads false when nothing sets it.
	 */
	private boolean shutup;	// 禁止回帖
	private List<ReplyInfo> replys = new ArrayList<ReplyInfo>();

	public String getForumId() {
		return forumId;
	}

	public String getUserId() {
		return userId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getForumTypeName() {
		return forumTypeName;
	}

	public String getContent() {
		return content;
	}

	public String getDateTime() {
		return dateTime;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public Integer getPraiseCount() {
		return praiseCount;
	}

	public Integer getIsPraise() {
		return isPraise;
	}

	public Integer getIsFavorite() {
		return isFavorite;
	}

	public Integer getIsMyForum() {
		return isMyForum;
	}

	public List<String> getImgUrlList() {
		return imgUrlList;
	}

	public boolean isShutup() {
		return shutup;
	}

	public List<ReplyInfo> getReplys() {
		return replys;
	}
}
