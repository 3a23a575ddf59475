package com.valvonia.angeltrain.home.model;

import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

/**
 * One page of the home page's online doctors or experts; totalElements counts all of them.
 */
public class ResponseOnlineDoctor extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = 1698417437713722385L;
	private List<DoctorsInfo> data;
	private int totalElements;

	public List<DoctorsInfo> getData() {
		return data;
	}

	public void setData(List<DoctorsInfo> data) {
		this.data = data;
	}

	public int getTotalElements() {
		return totalElements;
	}

	public void setTotalElements(int totalElements) {
		this.totalElements = totalElements;
	}
}
