package com.valvonia.base.widget;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar (and, when enabled, the navigation bar) of an activity's window. The
 * window draws the bar colours itself from API 21; on older platforms the calls change nothing.
 */
public class SystemBarTintManager {
	/** The navigation bar tint, as no caller sets one. */
	private static final int DEFAULT_TINT_COLOR = 0x99000000;

	private final Window mWindow;
	private boolean mStatusBarTintEnabled;
	private boolean mNavBarTintEnabled;
	private int mStatusBarColor = DEFAULT_TINT_COLOR;

	public SystemBarTintManager(Activity activity) {
		mWindow = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
		apply();
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		mNavBarTintEnabled = enabled;
		apply();
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarColor = mWindow.getContext().getResources().getColor(res);
		apply();
	}

	private void apply() {
		if (Build.VERSION.SDK_INT < 21) {
			return;
		}
		// A translucent bar would draw over the colour, so tinting replaces it.
		if (mStatusBarTintEnabled) {
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			mWindow.setStatusBarColor(mStatusBarColor);
		}
		if (mNavBarTintEnabled) {
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			mWindow.setNavigationBarColor(DEFAULT_TINT_COLOR);
		}
	}
}
