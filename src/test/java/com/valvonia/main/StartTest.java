/*
 * Starts SplashActivity, waits for its guest registration POST, advances the main looper three
 * seconds, then checks that the splash opened MainActivity and is finishing.
 */
package com.valvonia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valvonia.base.common.base.application.BaseApplication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void splashHandsOnToMainActivity() {
		assertTrue(BaseApplication.getInstance() != null);
		Activity splash = start(SplashActivity.class);
		waitForRequest("POST /api/register/guest/add");
		// idleFor moves Robolectric's clock forward, running main-thread tasks delayed up to three
		// seconds without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Activity main = follow(splash);
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(splash.isFinishing());
	}
}
