package com.valvonia.main.model;

/**
 * The QQ login session (access token, its lifetime in seconds and the openid), kept as JSON in the
 * "qq_oauth" preference so sharing can reuse it.
 */
public class QQOauthInfo {

	private String token;
	private String expires;
	private String openId;

	public QQOauthInfo(String token, String expires, String openId) {
		this.token = token;
		this.expires = expires;
		this.openId = openId;
	}

	public String getToken() {
		return token;
	}

	public String getExpires() {
		return expires;
	}

	public String getOpenId() {
		return openId;
	}
}
