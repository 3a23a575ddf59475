/*
 * Server response whose payload is a list of CommunitylistContent entries plus a totalElements
 * count, built on the base JSON response type.
 */
package com.valvonia.angeltrain.home.model;

import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

public class ResponseHomeCommunitys extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = 5081878908147161626L;

	private Integer totalElements;

	/**
	 * Left null until set, so callers cannot assume an empty list.
	 */
	private List<CommunitylistContent> data;

	public Integer getTotalElements() {
		return totalElements;
	}

	public void setTotalElements(Integer totalElements) {
		this.totalElements = totalElements;
	}

	public List<CommunitylistContent> getData() {
		return data;
	}

	public void setData(List<CommunitylistContent> data) {
		this.data = data;
	}

}
