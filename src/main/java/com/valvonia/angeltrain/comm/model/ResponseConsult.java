/*
 * Response model whose data payload is a ConsultParamInfo, on top of the fields inherited from
 * BaseResponseJsonModelVO.
 */
package com.valvonia.angeltrain.comm.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseConsult extends BaseResponseJsonModelVO {
	private static final long serialVersionUID = 1L;

	private ConsultParamInfo data;

	public ConsultParamInfo getData() {
		return data;
	}

	public void setData(ConsultParamInfo data) {
		this.data = data;
	}
}
