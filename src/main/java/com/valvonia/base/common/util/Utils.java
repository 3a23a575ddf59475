package com.valvonia.base.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valvonia.base.common.constants.ConfigurationSettings;

public class Utils {

	/** Push binding state as the push receiver records it ("ok" once bound). */
	public static final String BIND_FLAG = "bind_flag";

	/** A meta-data value of the application element in the manifest, or null when absent. */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			Object value = metaData == null ? null : metaData.get(metaKey);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean hasBind(Context context) {
		return "ok".equalsIgnoreCase(context.getSharedPreferences(
				ConfigurationSettings.SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE).getString(BIND_FLAG, ""));
	}
}
