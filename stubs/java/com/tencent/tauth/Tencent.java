// Stand-in for the QQ SDK's Tencent: the QQ app is not installed here, so login, share and re-authorisation report an error through the listener;
// only a test's own call may set a signed-in QQ account, which login then answers with.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final int ERROR_NOT_INSTALLED = -1;

	/** Seconds a QQ access token lasts, as a login answer tells it. */
	private static final String EXPIRES_IN = "7776000";

	private static String sOpenId;
	private static String sAccessToken;

	private final QQToken mToken = new QQToken();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Reports QQ as missing on the main looper, as the answer to a call that needs the QQ app. */
	public static void reportNotInstalled(final IUiListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(ERROR_NOT_INSTALLED, "未安装QQ", "QQ客户端未安装")));
		}
	}

	/** The QQ account that login answers with from now on; a null openId stands for QQ not installed. */
	public static void setSignedInAccount(String openId, String accessToken) {
		sOpenId = openId;
		sAccessToken = accessToken;
	}

	/** Answers a login on the main looper, as the QQ app hands back its authorisation. */
	private static void answerLogin(final IUiListener listener) {
		if (sOpenId == null) {
			reportNotInstalled(listener);
			return;
		}
		try {
			final JSONObject values = new JSONObject().put("openid", sOpenId).put("access_token", sAccessToken).put("expires_in", EXPIRES_IN);
			new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** No QQ activity ever answers here, so there is no result to hand over. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		answerLogin(listener);
	}

	public void loginServerSide(Activity activity, String scope, IUiListener listener) {
		answerLogin(listener);
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		reportNotInstalled(listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		reportNotInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		reportNotInstalled(listener);
	}

	public void logout(Context context) {
		mToken.setAccessToken(null);
		mToken.setOpenId(null);
	}

	public boolean isSessionValid() {
		return mToken.getAccessToken() != null && mToken.getOpenId() != null;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mToken.setAccessToken(accessToken);
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void releaseResource() {
	}
}
