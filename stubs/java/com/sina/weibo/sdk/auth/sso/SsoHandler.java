// Stand-in for the Sina Weibo SDK's SsoHandler: the Weibo app is not installed here, so authorize reports an error through the listener;
// only a test's own call may set a signed-in Weibo account, which authorize then answers with.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	/** Seconds a Weibo access token lasts, as an authorisation answer tells it. */
	private static final String EXPIRES_IN = "86400";

	private static String sUid;
	private static String sToken;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/** The Weibo account that authorize answers with from now on; a null uid stands for Weibo not installed. */
	public static void setSignedInAccount(String uid, String token) {
		sUid = uid;
		sToken = token;
	}

	public void authorize(final WeiboAuthListener listener) {
		if (sUid == null) {
			AuthInfo.reportNotInstalled(listener);
			return;
		}
		final Bundle values = new Bundle();
		values.putString("uid", sUid);
		values.putString("access_token", sToken);
		values.putString("expires_in", EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
	}

	/** No Weibo activity ever answers here, so there is nothing to hand over. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
