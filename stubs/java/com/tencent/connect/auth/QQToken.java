// Stand-in for the QQ SDK's QQToken (QQ is not installed here): the access token and open id set on a Tencent instance.
package com.tencent.connect.auth;

public class QQToken {
	private String mAccessToken;
	private String mOpenId;

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}
}
