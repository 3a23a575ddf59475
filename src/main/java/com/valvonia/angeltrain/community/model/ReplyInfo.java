/*
 * Holds one reply parsed from a JSON reply. It has only getters, so its fields are filled by
 * reflection. The reply it answers nests as another ReplyInfo in parentReplys.
 */
package com.valvonia.angeltrain.community.model;

/**
 * One reply (楼) to a post; parentReplys is the reply it answers, if any.
 */
public class ReplyInfo {

	private String replyId;
	private String parentId;
	private String userId;
	private String openId;
	private String userName;
	private String avatarUrl;
	private String content;
	private String dateTime;
	/**
	 * Starts at 0, so an instance made through the constructor reads 0 rather than null when the
	 * reply leaves the count out.
	 */
	private Integer replyCount = 0;
	private ReplyInfo parentReplys;

	public String getReplyId() {
		return replyId;
	}

	public String getParentId() {
		return parentId;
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

	public String getContent() {
		return content;
	}

	public String getDateTime() {
		return dateTime;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public ReplyInfo getParentReplys() {
		return parentReplys;
	}
}
