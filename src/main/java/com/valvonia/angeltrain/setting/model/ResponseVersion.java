/*
 * Wraps a VersionInfo in the shared reply envelope. data stays null when the reply carries none,
 * so check it before use.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseVersion extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = 2437791253617150894L;
	private VersionInfo data;

	public VersionInfo getData() {
		return data;
	}

	public void setData(VersionInfo data) {
		this.data = data;
	}
}
