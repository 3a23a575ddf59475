package com.valvonia.angeltrain.doctors.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

/**
 * One page of a doctor's reviews; totalElements (a number in text) counts all of them.
 */
public class ResponseCommentList extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = -8350409626893398105L;
	private List<CommentInfo> data;
	private String totalElements;

	public List<CommentInfo> getData() {
		return data;
	}

	public void setData(List<CommentInfo> data) {
		this.data = data;
	}

	public String getTotalElements() {
		return totalElements;
	}

	public void setTotalElements(String totalElements) {
		this.totalElements = totalElements;
	}
}
