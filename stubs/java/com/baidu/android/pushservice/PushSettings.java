// Stand-in for the Baidu push SDK's PushSettings (push is not rebuilt here): does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {
	public static void enableDebugMode(Context context, boolean debug) {
	}
}
