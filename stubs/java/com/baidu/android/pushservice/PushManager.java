// Stand-in for the Baidu push SDK's PushManager (push is not rebuilt here): startWork binds at once, handing this install's made-up
// push user id and channel id to the app's push receiver; push is never reported enabled or connected, and no message comes from here.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PushManager {
	private static final String PREFS = "pushservice_standin";

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(PushConstants.EXTRA_CHANNEL_ID)) {
			SecureRandom random = new SecureRandom();
			prefs.edit().putString(PushConstants.EXTRA_USER_ID, Long.toString(random.nextLong() & Long.MAX_VALUE))
					.putString(PushConstants.EXTRA_CHANNEL_ID, Long.toString(random.nextLong() & Long.MAX_VALUE)).commit();
		}
		Intent bind = new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND)
				.putExtra(PushConstants.EXTRA_ERROR_CODE, 0)
				.putExtra(PushConstants.EXTRA_USER_ID, prefs.getString(PushConstants.EXTRA_USER_ID, null))
				.putExtra(PushConstants.EXTRA_CHANNEL_ID, prefs.getString(PushConstants.EXTRA_CHANNEL_ID, null));
		context.sendBroadcast(bind);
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
