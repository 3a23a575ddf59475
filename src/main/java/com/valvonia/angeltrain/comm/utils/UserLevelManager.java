/*
 * Answers role questions about the current user from values stored in ConfigurationSettings.
 */
package com.valvonia.angeltrain.comm.utils;

import android.content.Context;
import android.content.Intent;

import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.main.wxapi.WXEntryActivity;

public class UserLevelManager {
	/**
	 * A true result comes with WXEntryActivity already started from the given context, so calling
	 * this has a side effect.
	 */
	public static boolean isTouristUser(Context context) {
		boolean u=false;
		if(ConfigurationSettings.isTouristUser()) {
			u=true;
			Intent intent = new Intent(context, WXEntryActivity.class);
			context.startActivity(intent);
		}
		return u;
	}

	public static boolean isDoctorUser() {
		boolean u=false;
		String type=ConfigurationSettings.getUserType();
		// Only the type codes "3" and "8" count. Any other value, null included, gives false.
		if("3".equals(type)||"8".equals(type)) {
			u=true;
		}
		return u;
	}
}
