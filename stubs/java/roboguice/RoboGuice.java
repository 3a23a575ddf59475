// Replacement for RoboGuice's RoboGuice entry point, written from this app's callers: getInjector(context) hands out the reflection injector.
package roboguice;

import android.content.Context;

import roboguice.inject.RoboInjector;

public final class RoboGuice {
	private static final RoboInjector INJECTOR = new RoboInjector();

	private RoboGuice() {
	}

	public static RoboInjector getInjector(Context context) {
		return INJECTOR;
	}
}
