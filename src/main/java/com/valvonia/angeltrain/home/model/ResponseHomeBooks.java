/*
 * Server response whose payload is a list of BooklistContent entries along with a totalElements
 * count. Both fields start null and are exposed through plain accessors.
 */
package com.valvonia.angeltrain.home.model;

import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

public class ResponseHomeBooks extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = 5081878908147161626L;

	/**
	 * Boxed, so a missing count reads as null, not 0.
	 */
	private Integer totalElements;

	private List<BooklistContent> data;

	public Integer getTotalElements() {
		return totalElements;
	}

	public void setTotalElements(Integer totalElements) {
		this.totalElements = totalElements;
	}

	public List<BooklistContent> getData() {
		return data;
	}

	public void setData(List<BooklistContent> data) {
		this.data = data;
	}
	
}
