/*
 * Reads the display width from the given context's current metrics, not scaled by density.
 */
package com.valvonia.base.common.util;

import android.content.Context;

public class PhoneUtils {

	/** Screen width in pixels. */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
