// Stand-in for the Baidu stats SDK's StatService (stats are not rebuilt here): every call does nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

/**
 * Every method is empty here, so nothing is recorded or sent, unlike Baidu's stats SDK.
 */
public class StatService {
	public static final int EXCEPTION_LOG = 1;

	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
	}

	public static void setLogSenderDelayed(int seconds) {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void setOn(Context context, int flag) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
	}

	public static void setDebugOn(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(Context context, String page) {
	}

	public static void onPageEnd(Context context, String page) {
	}

	public static void bindJSInterface(Context context, WebView webView) {
	}
}
