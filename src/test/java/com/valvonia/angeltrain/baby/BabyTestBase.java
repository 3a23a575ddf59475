package com.valvonia.angeltrain.baby;

import com.valvonia.angeltrain.baby.fragment.BabyFragment;
import com.valvonia.base.common.database.entity.UserVO;
import com.valvonia.main.AppTestBase;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the baby and settings tests. */
public abstract class BabyTestBase extends AppTestBase {
	protected static UserVO user;
	private static int mark;

	@Before
	public void freshProcess() {
		MainActivity.defaultBabyId = "";
		MainActivity.isGetSuccess = false;
		BabyFragment.isFromHomeView = false;
		ShadowToast.reset();
	}

	/** Sends a request to the server as another client of the same session would; returns the body. */
	protected static String http(String method, String path, String form, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
		c.setRequestMethod(method);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	protected static String cookie(UserVO u) {
		return "JSESSIONID=" + u.getJsessionId() + "; TOKEN=" + u.getToken();
	}

	/** Logs in a new user who has the given babies on the server (the first is the default). */
	protected static UserVO userWithBabies(String phone, String... names) throws Exception {
		user = loginAs(phone, "secret1");
		for (String n : names) {
			http("POST", "/api/personal/saveBaby", "name=" + n + "&birthday=2024-03-01&gender=1", cookie(user));
		}
		return user;
	}

	/** Remembers where the server's request log stands, for awaitNew. */
	protected static void mark() {
		mark = server.requests().size();
	}

	/**
	 * Runs the looper until the server got a request after the last mark() whose line starts (or
	 * ends) with the given text, and the reply was handled.
	 */
	protected static void awaitNew(String startOfLine) {
		int from = mark;
		try {
			waitFor(() -> server.requests().subList(from, server.requests().size()).stream().anyMatch(r -> r.startsWith(startOfLine) || r.endsWith(startOfLine)));
		} catch (AssertionError e) {
			throw new AssertionError("no " + startOfLine + " among " + server.requests().subList(from, server.requests().size()));
		}
		idleFor(300);
	}
}
