// Replacement for the OpenUDID library's OpenUDID_manager, written from this app's callers: a random 64-bit hex id made once and kept in the app's preferences.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class OpenUDID_manager {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	private static String sOpenUDID;

	public static synchronized void sync(Context context) {
		if (sOpenUDID != null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (id == null) {
			id = String.format("%016x", new SecureRandom().nextLong());
			prefs.edit().putString(PREF_KEY, id).apply();
		}
		sOpenUDID = id;
	}

	public static synchronized boolean isInitialized() {
		return sOpenUDID != null;
	}

	public static synchronized String getOpenUDID() {
		return sOpenUDID;
	}
}
