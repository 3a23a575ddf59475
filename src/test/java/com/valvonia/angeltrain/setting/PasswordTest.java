/*
 * Covers password recovery. The find screen sends a captcha, checks the code with the server and
 * moves on to the reset screen, and the new password then works for a normal login. The second
 * test runs each local check on both screens and shows the server refusing a code it never issued,
 * with no screen change.
 */
package com.valvonia.angeltrain.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valvonia.angeltrain.setting.activity.FindPasswordActivity;
import com.valvonia.angeltrain.setting.activity.ResetPasswordActivity;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.main.R;

import org.junit.Test;

public class PasswordTest extends AccountBase {
	/**
	 * The find screen's code field and code button use the same ids that RegisterTest uses for the
	 * register screen.
	 */
	private static final int PHONE = R.id.et_findpassword_number, CODE = R.id.et_register_securitycode, GET_CODE = R.id.btn_register_securitycode,
			NEXT = R.id.btn_findpassword_next;

	@Test
	public void findAndResetPasswordThenLogInWithTheNewOne() throws Exception {
		server.registerAndLogin("13800000301", "oldpass1");
		Activity login = openLogin();
		click(login, R.id.tv_login_forget_password);
		Activity find = follow(login);
		assertEquals(FindPasswordActivity.class, find.getClass());
		type(find, PHONE, "13800000301");
		long before = count("GET /api/register/send_retrieve_captcha");
		click(find, GET_CODE);
		awaitNext("GET /api/register/send_retrieve_captcha", before);
		// The code button's label turns to the resend text once sending succeeds, and only after
		// that is the captcha read.
		waitFor(() -> text(find, GET_CODE).startsWith("重发验证码"));
		// Types the code the server most recently issued for this phone.
		type(find, CODE, server.lastCaptcha("13800000301"));
		before = count("POST /api/register/auth_captcha");
		click(find, NEXT);
		awaitNext("POST /api/register/auth_captcha", before);
		waitFor(() -> "验证成功".equals(toast()));
		Activity reset = follow(find);
		assertEquals(ResetPasswordActivity.class, reset.getClass());

		type(reset, R.id.et_resetpassword_pass, "newpass1");
		before = count("POST /api/register/reset_password");
		click(reset, R.id.btn_resetpassword_submit);
		awaitNext("POST /api/register/reset_password", before);
		waitFor(() -> "重设密码成功".equals(toast()));
		assertTrue(reset.isFinishing());
		// follow(reset) is the screen opened as the reset screen finishes, and the new password
		// logs in there.
		logIn(follow(reset), "13800000301", "newpass1");
		assertEquals("1", ConfigurationSettings.getUserLoginStatus());
	}

	@Test
	public void checksAndAWrongCode() throws Exception {
		Activity find = start(FindPasswordActivity.class);
		String empty = find.getString(R.string.error_login_failed_acc_is_empty), invalid = find.getString(R.string.error_login_failed_acc_is_unvalidate);
		assertEquals(empty, tryWith(find, GET_CODE, PHONE, ""));
		// Nine digits fail the phone format check, so the invalid message appears rather than the
		// empty one.
		assertEquals(invalid, tryWith(find, GET_CODE, PHONE, "138000003"));
		assertEquals(empty, tryWith(find, NEXT, PHONE, "", CODE, "1234"));
		assertEquals(find.getString(R.string.error_login_failed_securitycode_is_empty), tryWith(find, NEXT, PHONE, "13800000302", CODE, ""));
		assertEquals(invalid, tryWith(find, NEXT, PHONE, "138000003", CODE, "1234"));
		// The code 0000 passes every local check, so the request reaches the server, which refuses
		// it, and no next screen is started.
		tryWith(find, NEXT, PHONE, "13800000302", CODE, "0000");
		waitFor(() -> "验证码错误".equals(toast()));
		assertNull(shadowOf(find).getNextStartedActivity());

		Intent withCode = new Intent().putExtra(FindPasswordActivity.INTENT_PARAM_PHONE, "13800000302")
				.putExtra(FindPasswordActivity.INTENT_PARAM_VALIDCODE, "0000");
		// Starting the reset screen directly with phone and code extras skips the find flow; the
		// server then refuses 0000 at reset time as well.
		Activity reset = start(ResetPasswordActivity.class, withCode);
		assertEquals(find.getString(R.string.error_login_failed_pwd_is_empty), tryWith(reset, R.id.btn_resetpassword_submit, R.id.et_resetpassword_pass, ""));
		tryWith(reset, R.id.btn_resetpassword_submit, R.id.et_resetpassword_pass, "newpass1");
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(reset.isFinishing());
	}
}
