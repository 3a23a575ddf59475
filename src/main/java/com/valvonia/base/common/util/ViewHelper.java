/*
 * Small view helpers: finding a view by id, casting to TextView, and converting dp to pixels.
 */
package com.valvonia.base.common.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ViewHelper {

	public static View findById(View parent, int id) {
		return parent.findViewById(id);
	}

	public static TextView toTextView(View view) {
		return (TextView) view;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds the value: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
