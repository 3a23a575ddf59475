// Stand-in for the Sina Weibo SDK's AuthInfo (Weibo is not installed here): the app key, redirect address and scope of an authorise call.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}

	/** Reports Weibo as missing on the main looper, as the answer to a call that needs the Weibo app. */
	public static void reportNotInstalled(final WeiboAuthListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onWeiboException(new WeiboException("未安装微博客户端")));
		}
	}
}
