package com.valvonia.angeltrain.comm.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

/**
 * Reply to a sent chat message or an uploaded picture; data is the id the server gave it.
 */
public class ResponseSendMessage extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = -3126390174522618519L;
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
