package com.valvonia.main.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

/**
 * WeChat's sns/oauth2/access_token reply; only the unionid, the account's key for third-party
 * login, is read.
 */
public class ResponseWeixinResult extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = -1516094338651001834L;
	private String unionid;

	public String getUnionid() {
		return unionid;
	}
}
