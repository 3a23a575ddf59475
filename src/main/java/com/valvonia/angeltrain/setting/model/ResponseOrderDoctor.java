/*
 * Response carrying a list of OrderDoctorInfo orders in data and a separate totalElements count.
 * The count is stored as given and is not computed from the list size.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

public class ResponseOrderDoctor extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = 9139712361979251814L;
	private List<OrderDoctorInfo> data;
	private Integer totalElements; //总部数

	public void setTotalElements(Integer value) {
		this.totalElements = value;
	}
	public Integer getTotalElements() {
		return this.totalElements;
	}

	public List<OrderDoctorInfo> getData() {
		return data;
	}

	public void setData(List<OrderDoctorInfo> data) {
		this.data = data;
	}
}
