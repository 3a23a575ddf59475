// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (Weibo is not installed here): a Weibo token as the app stores and reads it.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * parseAccessToken turns expires_in seconds into an expiry time ("86400" gives now plus 86,400,000
 * ms), and isSessionValid needs a non-empty token before that time, so an absent or non-digit
 * expires_in means invalid.
 */
public class Oauth2AccessToken {
	private String mUid = "";
	private String mAccessToken = "";
	private String mRefreshToken = "";
	private String mPhoneNum = "";
	private long mExpiresTime;

	/** Reads uid, access_token, refresh_token, expires_in (seconds from now) and phone_num. */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		if (bundle != null) {
			token.setUid(bundle.getString("uid", ""));
			token.setToken(bundle.getString("access_token", ""));
			token.setRefreshToken(bundle.getString("refresh_token", ""));
			token.setPhoneNum(bundle.getString("phone_num", ""));
			String expiresIn = bundle.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
				token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
			}
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresTime;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public String getToken() {
		return mAccessToken;
	}

	public void setToken(String token) {
		mAccessToken = token;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		mRefreshToken = refreshToken;
	}

	public String getPhoneNum() {
		return mPhoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		mPhoneNum = phoneNum;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
