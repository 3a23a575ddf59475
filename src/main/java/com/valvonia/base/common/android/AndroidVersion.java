/*
 * Exposes the SDK level as a constant, parsed once from Build.VERSION.SDK when the class loads,
 * with 3 if parsing fails.
 */
package com.valvonia.base.common.android;

import android.os.Build;

/**
 * 当前系统SDK版本号
 * */
public class AndroidVersion {

	public static final int VERSION = getVersion();

	// 解析失败时默认为3
	private static int getVersion() {
		try {
			return Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
			return 3;
		}
	}
}
