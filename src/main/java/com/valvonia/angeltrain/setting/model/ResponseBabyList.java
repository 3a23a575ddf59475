/*
 * Response body whose data field is the list of BabyInfo records, added on top of the fields
 * BaseResponseJsonModelVO defines.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

public class ResponseBabyList extends BaseResponseJsonModelVO {
	private static final long serialVersionUID = 9139712361979251814L;
	private List<BabyInfo> data;//宝宝列表

	public List<BabyInfo> getData() {
		return data;
	}

	public void setData(List<BabyInfo> data) {
		this.data = data;
	}
}
