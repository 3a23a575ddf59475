package com.valvonia.angeltrain.doctors.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

/**
 * Reply to ending or rating a consultation order; data is empty when nothing is left to rate.
 */
public class ResponseOrder extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = 4630190548914927311L;
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
