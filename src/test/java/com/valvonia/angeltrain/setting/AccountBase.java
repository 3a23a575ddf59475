package com.valvonia.angeltrain.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.valvonia.main.AppTestBase;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;
import com.valvonia.main.SplashActivity;
import com.valvonia.main.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

/** The account tests' shared steps. */
abstract class AccountBase extends AppTestBase {

	/** Fills the given fields (id, text pairs), clicks the button and returns the toast shown. */
	static String tryWith(Activity a, int button, Object... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			type(a, (Integer) fields[i], (String) fields[i + 1]);
		}
		ShadowToast.reset();
		click(a, button);
		return toast();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The number of requests whose line starts with the given text. */
	static long count(String line) {
		return server.requests().stream().filter(r -> r.startsWith(line)).count();
	}

	/** Runs the main looper until one more such request than before has been answered and handled. */
	static void awaitNext(String line, long before) {
		waitFor(() -> count(line) > before);
		idleFor(300);
	}

	/** The login screen as a guest reaches it from the start: splash (guest login), MainActivity, the home tab's top-left icon. */
	static Activity openLogin() {
		long before = count("POST /api/register/guest/add");
		Activity splash = start(SplashActivity.class);
		awaitNext("POST /api/register/guest/add", before);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Activity main = follow(splash);
		click(main, R.id.home_iv_head_topleft);
		return follow(main);
	}

	/** Logs in on the login screen and waits until it has stored the user and closed. */
	static Activity logIn(Activity login, String phone, String password) {
		type(login, R.id.et_login_number, phone);
		type(login, R.id.et_login_password, password);
		long before = count("GET /api/user/get_info");
		click(login, R.id.btn_login_submit);
		awaitNext("GET /api/user/get_info", before);
		waitFor(login::isFinishing);
		return login;
	}

	/** Taps QQ on the login screen as a user whose QQ app holds that account, and waits for the app's own third-party login. */
	static void qqSignIn(Activity login, String openId) {
		Tencent.setSignedInAccount(openId, "qq-token");
		long before = count("POST /api/login/thirdParty");
		click(login, R.id.login_btn_qq);
		awaitNext("POST /api/login/thirdParty", before);
	}

	@After
	public void signOutOfQQAndWeibo() {
		Tencent.setSignedInAccount(null, null);
		SsoHandler.setSignedInAccount(null, null);
	}

	/** A new QQ user who skips binding a phone: ends on the MainActivity that BindPhoneActivity opens. */
	static Activity qqUserWithoutPhone(String openId) {
		Activity login = openLogin();
		qqSignIn(login, openId);
		Activity bind = follow(login);
		long before = count("GET /api/user/get_info");
		click(bind, R.id.btn_bindphone_next);
		awaitNext("GET /api/user/get_info", before);
		waitFor(bind::isFinishing);
		return follow(bind);
	}

	/** A registered user, logged in through the login screen (which also caches the user). */
	static void signIn(String phone) throws Exception {
		server.registerAndLogin(phone, "secret1");
		logIn(start(WXEntryActivity.class), phone, "secret1");
	}

	/** The personal centre, from the home tab's top-left icon, once its personal/home answer is shown. */
	static Activity openMy() {
		return openMy(start(MainActivity.class));
	}

	static Activity openMy(Activity main) {
		long before = count("GET /api/personal/home");
		click(main, R.id.home_iv_head_topleft);
		Activity my = follow(main);
		awaitNext("GET /api/personal/home", before);
		return my;
	}
}
