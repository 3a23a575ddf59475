package com.valvonia.base.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;

/**
 * The app's preference file. Each call reads the preferences anew, so values written
 * elsewhere (for example env_url) are seen at once.
 */
public class SharedPreUtil {

	private static final SharedPreUtil instance = new SharedPreUtil();

	private SharedPreUtil() {
	}

	public static SharedPreUtil getInstance() {
		return instance;
	}

	private SharedPreferences getPreferences() {
		return BaseApplication.getInstance().getSharedPreferences(
				ConfigurationSettings.SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	/** A null value removes the key. */
	public void addOrModify(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public void addOrModifyBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
