// Stand-in for the Baidu push SDK's PushManager (push is not rebuilt here): starting does nothing and push is never enabled or connected.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void resumeWork(Context context) {
	}

	public static void setNoDisturbMode(Context context, int startHour, int startMinute, int endHour, int endMinute) {
	}

	public static boolean isPushEnabled(Context context) {
		return false;
	}

	public static boolean isConnected(Context context) {
		return false;
	}
}
