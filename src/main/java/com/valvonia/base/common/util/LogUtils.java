/*
 * Wraps android.util.Log so that debug, error and verbose messages are written only while
 * mTestVersion is below 5, using TAG when no tag is passed.
 */
package com.valvonia.base.common.util;

import android.util.Log;

public class LogUtils {

	private static String TAG = "Cyyz_angle";
	/**
	 * At 4 logging is on; a value of 5 or more silences every method here.
	 */
	private static int mTestVersion = 4;//小于5时打印log

	public static void d(String info) {
		if(mTestVersion<5){
			Log.d(TAG, info);
		}
	}

	public static void d(String Tag, String info) {
		if(mTestVersion<5){
			Log.d(Tag, info);
		}
	}

	public static void e(String info) {
		if(mTestVersion<5){
			Log.e(TAG, info);
		}
	}

	public static void e(String Tag, String info) {
		if(mTestVersion<5){
			Log.e(Tag, info);
		}
	}

	public static void v(String info) {
		if(mTestVersion<5){
			Log.v(TAG, info);
		}
	}

	public static void v(String Tag, String info) {
		if(mTestVersion<5){
			Log.v(Tag, info);
		}
	}
}
