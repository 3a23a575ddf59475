/*
 * Server response wrapping a single BabyInfo as its payload plus a totalElements count. Both
 * fields stay null until set, and the class extends the base JSON response type.
 */
package com.valvonia.angeltrain.home.model;

import com.valvonia.angeltrain.setting.model.BabyInfo;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseHomeBaby extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = 5081878908147161626L;

	private Integer totalElements;

	private BabyInfo data;

	public void setTotalElements(Integer totalElements) {
		this.totalElements = totalElements;
	}

	public Integer getTotalElements() {
		return totalElements;
	}

	public void setData(BabyInfo data) {
		this.data = data;
	}

	public BabyInfo getData() {
		return data;
	}
	
}
