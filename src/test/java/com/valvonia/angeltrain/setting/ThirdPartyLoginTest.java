/*
 * Tests the login screen's third-party sign-ins. With no account set, WeChat, QQ and Weibo each
 * end without a login request. An unbound QQ account binds a phone by captcha and logs in once the
 * bind screen returns OK, and a QQ user without a phone can skip binding and land on MainActivity.
 * For Weibo, SsoHandler.setSignedInAccount sets the account that the sign-in button uses, which
 * drives a refused code and a server refusal.
 */
package com.valvonia.angeltrain.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valvonia.angeltrain.setting.activity.BindPhoneActivity;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartyLoginTest extends AccountBase {

	@Test
	public void signInButtonsAnswerThroughTheStandIns() {
		Activity login = openLogin();
		click(login, R.id.login_btn_weixin);
		// WeChat answers with its own toast, which is cleared before the next two clicks.
		assertEquals("请下载安装微信客户端", toast());
		ShadowToast.reset();
		long before = count("POST /api/login/thirdParty");
		click(login, R.id.login_btn_qq);
		click(login, R.id.login_btn_sina);
		idleFor(100);
		// with no account signed in, QQ and Weibo report "not installed" to listeners that show nothing
		assertNull(toast());
		// An unchanged count shows that neither button reached the server.
		assertEquals(before, count("POST /api/login/thirdParty"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void unboundQQAccountBindsAPhoneThenLogsIn() throws Exception {
		Activity login = openLogin();
		qqSignIn(login, "qq-401");
		// The bind screen is started for a result and carries the QQ id and the source name.
		Intent toBind = shadowOf(login).peekNextStartedActivityForResult().intent;
		assertEquals("qq-401", toBind.getStringExtra("param_ID"));
		assertEquals("QQ", toBind.getStringExtra("param_from"));
		Activity bind = follow(login);
		assertEquals(BindPhoneActivity.class, bind.getClass());
		assertEquals(View.VISIBLE, bind.findViewById(R.id.btn_bindphone_next).getVisibility());
		type(bind, R.id.et_bindphone_number, "13800000401");
		long before = count("GET /api/register/send_retrieve_captcha");
		click(bind, R.id.btn_securitycode);
		awaitNext("GET /api/register/send_retrieve_captcha", before);
		type(bind, R.id.et_securitycode, server.lastCaptcha("13800000401"));
		before = count("GET /api/register/thirdParty");
		// Saving binds the phone with the issued code, and the screen finishes with RESULT_OK.
		click(bind, R.id.btn_bindphone_save);
		awaitNext("GET /api/register/thirdParty", before);
		waitFor(bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// the screen asks QQ again, and QQ's answer now finds the bound account
		before = count("GET /api/user/get_info");
		// Handing RESULT_OK back with the original intent runs the login screen's result handling,
		// and the user-info fetch and the closing of the screen follow from it.
		shadowOf(login).receiveResult(toBind, Activity.RESULT_OK, null);
		awaitNext("GET /api/user/get_info", before);
		waitFor(login::isFinishing);
		assertEquals("1", ConfigurationSettings.getUserLoginStatus());
		assertEquals("13800000401", new UserDAO().getUserMeByID().getPhone());
	}

	@Test
	public void unboundQQAccountSkipsBindingAndOpensMain() throws Exception {
		Activity main = qqUserWithoutPhone("qq-402");
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(server.requests().contains("POST /api/login/thirdParty"));
		assertEquals("1", ConfigurationSettings.getUserLoginStatus());
		// The account created for a user without a phone starts with cyyz_.
		assertTrue(new UserDAO().getUserMeByID().getAccount().startsWith("cyyz_"));
	}

	@Test
	public void aWrongCodeIsRefusedWhenBindingAWeiboAccount() throws Exception {
		Activity login = openLogin();
		SsoHandler.setSignedInAccount("wb-403", "wb-token");
		long before = count("POST /api/login/thirdParty");
		click(login, R.id.login_btn_sina);
		// The Weibo uid goes to the server first, and an unbound uid then opens the bind screen
		// with its id and the source WEIBO.
		awaitNext("POST /api/login/thirdParty", before);
		Activity bind = follow(login);
		assertEquals("wb-403", bind.getIntent().getStringExtra("param_ID"));
		assertEquals("WEIBO", bind.getIntent().getStringExtra("param_from"));
		// The code 0000 was never issued, so the server refuses it and the bind screen stays open.
		tryWith(bind, R.id.btn_bindphone_save, R.id.et_bindphone_number, "13800000403", R.id.et_securitycode, "0000");
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(bind.isFinishing());
	}

	@Test
	public void aWeiboLoginTheServerRefusesShowsItsMessage() throws Exception {
		Activity login = openLogin();
		// an empty uid: the server answers "缺少第三方账号", not 1011
		SsoHandler.setSignedInAccount("", "wb-token");
		long before = count("POST /api/login/thirdParty");
		click(login, R.id.login_btn_sina);
		awaitNext("POST /api/login/thirdParty", before);
		// The server's own message is shown as the toast, and the login screen stays open.
		waitFor(() -> "缺少第三方账号".equals(toast()));
		assertFalse(login.isFinishing());
	}
}
