package com.valvonia.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.database.entity.UserVO;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.HostApplication;
import stubserver.StubServer;

/** Runs the app under Robolectric against the stand-in server, which HostApplication starts once per sandbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;

	@Before
	public void laterLaunch() {
		server = HostApplication.server;
		server.clearRequests();
		// a new process starts with no screens on the app's stack
		ActivityManager.getActivityStack().clear();
		prefs().edit().putBoolean("app_first_lauch", false).commit();
	}

	@After
	public void leaveNoLooperWork() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static android.content.SharedPreferences prefs() {
		return app().getSharedPreferences(ConfigurationSettings.SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE);
	}

	/** Runs the main looper (and its clock) until the condition holds, for at most 10 s of wall time. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the server has received, during this test, a request whose line starts with the given text. */
	protected static void waitForRequest(String startOfLine) {
		try {
			waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith(startOfLine)));
		} catch (AssertionError e) {
			throw new AssertionError("no " + startOfLine + " among " + server.requests());
		}
		idleFor(300);
	}

	/** Sets the server address to one nobody answers at, runs the action, then sets it back. */
	protected static void offline(Runnable action) {
		String url = ConfigurationSettings.HTTP_BASE_URL;
		try {
			ConfigurationSettings.HTTP_BASE_URL = "http://127.0.0.1:1/api/";
			action.run();
		} finally {
			ConfigurationSettings.HTTP_BASE_URL = url;
		}
	}

	protected static void idleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app(), type));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(app(), type));
		return controller.setup().get();
	}

	/** Starts the activity that the given one started last, with the intent it used. */
	protected static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return start(type, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The latest toast's text; the app's own toasts (DialogManager) carry it in their own view. */
	protected static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		View v = t == null ? null : t.getView();
		View tv = v == null ? null : v.findViewById(R.id.tv_common_toast_text);
		return tv == null ? (t == null ? null : ShadowToast.getTextOfLatestToast()) : ((TextView) tv).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Registers a user on the server and logs the app in as that user, as the login screen stores it. */
	protected static UserVO loginAs(String phone, String password) throws Exception {
		Map<String, String> s = server.registerAndLogin(phone, password);
		UserVO user = new UserVO();
		user.setUserId(s.get("userId"));
		user.setOpenId(s.get("openId"));
		user.setType(s.get("type"));
		user.setJsessionId(s.get("jsessionId"));
		user.setToken(s.get("token"));
		user.setPhone(phone);
		ConfigurationSettings.setCurrentLoginUser(user);
		ConfigurationSettings.setUserLoginStatus("1");
		return user;
	}
}
