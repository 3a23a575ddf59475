/*
 * Adds to the shared JSON reply envelope the ReplyInfo items of one further page of a post's
 * replies.
 */
package com.valvonia.angeltrain.community.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

/**
 * 帖子详情: a further page of replies.
 */
public class ResponsePostDetailMore extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = -1930437760215419436L;
	/**
	 * Stays null when the reply carries no list.
	 */
	private List<ReplyInfo> data;

	public List<ReplyInfo> getData() {
		return data;
	}

	public void setData(List<ReplyInfo> data) {
		this.data = data;
	}
}
