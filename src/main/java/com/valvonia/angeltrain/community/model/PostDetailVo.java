/*
 * One row of the detail list, holding both the post's fields and a reply's fields. root tells the
 * two kinds apart. parendNodes and childsNodes are plain object references with nothing that links
 * them both ways, so the code that builds the rows must keep the parent link and the child list in
 * step.
 */
package com.valvonia.angeltrain.community.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the post detail list: the post (root) or one reply. A reply that answers another reply
 * holds it in parendNodes; the root holds every reply in childsNodes.
 */
public class PostDetailVo {

	private String forumId;
	private String replyId;
	/**
	 * parentId has only a setter, so nothing reads it back through this class; the link to the
	 * answered row is the parendNodes reference.
	 */
	private String parentId;
	private String userId;
	private String openId;
	private String userName;
	private String avatarUrl;
	private String forumTypeName;
	private String content;
	private String dateTime;
	/**
	 * Unlike PostDetail, these counters and flags have no defaults and stay null until set, so
	 * check them before unboxing.
	 */
	private Integer replyCount;
	private Integer praiseCount;
	private Integer isPraise;
	private Integer isFavorite;
	private Integer isMyForum;
	private List<String> imgUrlList;
	private boolean shutup;
	/**
	 * root is false by default, so a row counts as a reply until setRoot(true) is called.
	 */
	private boolean root;
	/**
	 * A direct reference to the answered row, not a copy; it is null until setParendNodes is
	 * called.
	 */
	private PostDetailVo parendNodes;
	/**
	 * Starts empty and has no setter; getChildsNodes returns this same list, so callers add
	 * replies to it in place.
	 */
	private List<PostDetailVo> childsNodes = new ArrayList<PostDetailVo>();

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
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

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	public void setPraiseCount(Integer praiseCount) {
		this.praiseCount = praiseCount;
	}

	public Integer getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(Integer isPraise) {
		this.isPraise = isPraise;
	}

	public Integer getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(Integer isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setIsMyForum(Integer isMyForum) {
		this.isMyForum = isMyForum;
	}

	public List<String> getImgUrlList() {
		return imgUrlList;
	}

	public void setImgUrlList(List<String> imgUrlList) {
		this.imgUrlList = imgUrlList;
	}

	public void setShutup(boolean shutup) {
		this.shutup = shutup;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public PostDetailVo getParendNodes() {
		return parendNodes;
	}

	public void setParendNodes(PostDetailVo parendNodes) {
		this.parendNodes = parendNodes;
	}

	public List<PostDetailVo> getChildsNodes() {
		return childsNodes;
	}
}
