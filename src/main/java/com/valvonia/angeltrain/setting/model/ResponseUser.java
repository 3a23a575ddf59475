/*
 * Wraps the signed-in user's UserInfo in the shared reply envelope. getSuccessful, getState and
 * getMessage come from the base class.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseUser extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = -6370815096473361870L;
	private UserInfo data;

	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}
}
