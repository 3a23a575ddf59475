// Stand-in for the QQ SDK's Tencent: the QQ app is not installed here, so login, share and re-authorisation report an error through the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	public static final int ERROR_NOT_INSTALLED = -1;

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

	/** No QQ activity ever answers here, so there is no result to hand over. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		reportNotInstalled(listener);
	}

	public void loginServerSide(Activity activity, String scope, IUiListener listener) {
		reportNotInstalled(listener);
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
