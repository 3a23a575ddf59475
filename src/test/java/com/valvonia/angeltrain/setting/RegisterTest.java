/*
 * Covers registration. A captcha is sent, and the resend countdown disables the code button until
 * it runs out. Submitting phone, password and code registers the user, logs them in and opens
 * MainActivity, keeping the user id the guest had. The second test drives every local check and
 * two server refusals: a code that was never sent and a phone that is already registered.
 */
package com.valvonia.angeltrain.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valvonia.angeltrain.setting.activity.RegisterActivity;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RegisterTest extends AccountBase {
	private static final int PHONE = R.id.et_register_number, PWD = R.id.et_register_password, CODE = R.id.et_register_securitycode,
			GET_CODE = R.id.btn_register_securitycode, SUBMIT = R.id.btn_register_submit;

	@Test
	public void registerWithACaptchaThenLogsInAutomatically() {
		Activity login = openLogin();
		click(login, R.id.tv_login_register);
		Activity reg = follow(login);
		assertEquals(RegisterActivity.class, reg.getClass());
		String guestId = ConfigurationSettings.getUserId();
		// Status 2 while on the register screen marks a guest session before registration.
		assertEquals("2", ConfigurationSettings.getUserLoginStatus());
		type(reg, PHONE, "13800000201");
		long before = count("GET /api/register/send_regist_captcha");
		click(reg, GET_CODE);
		awaitNext("GET /api/register/send_regist_captcha", before);
		// The label becomes the resend text followed by a number of seconds and an s, such as 59s.
		waitFor(() -> text(reg, GET_CODE).matches("重发验证码\\d+s"));
		assertFalse(reg.findViewById(GET_CODE).isClickable());
		// Advancing the main looper by 61 seconds runs the countdown out, which restores the label
		// and makes the button clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		assertEquals("获取验证码", text(reg, GET_CODE));
		assertTrue(reg.findViewById(GET_CODE).isClickable());

		type(reg, PWD, "secret1");
		type(reg, CODE, server.lastCaptcha("13800000201"));
		before = count("GET /api/user/get_info");
		click(reg, SUBMIT);
		awaitNext("GET /api/user/get_info", before);
		assertTrue("the password goes in a POST body", server.requests().contains("POST /api/register"));
		waitFor(() -> "注册成功".equals(toast()));
		assertEquals(MainActivity.class, follow(reg).getClass());
		assertTrue(reg.isFinishing());
		assertEquals("1", ConfigurationSettings.getUserLoginStatus());
		// the guest account became the member
		assertEquals(guestId, ConfigurationSettings.getUserId());
		assertEquals("13800000201", new UserDAO().getUserMeByID().getPhone());
	}

	@Test
	public void checksAndServerRefusals() throws Exception {
		Activity reg = start(RegisterActivity.class);
		String empty = reg.getString(R.string.error_login_failed_acc_is_empty), invalid = reg.getString(R.string.error_login_failed_acc_is_unvalidate);
		assertEquals(empty, tryWith(reg, GET_CODE, PHONE, ""));
		// Ten digits starting with 2 are refused as invalid; the later invalid case is ten digits
		// starting with 1.
		assertEquals(invalid, tryWith(reg, GET_CODE, PHONE, "2380000020"));
		assertEquals(empty, tryWith(reg, SUBMIT, PHONE, "", PWD, "secret1", CODE, "1234"));
		assertEquals(reg.getString(R.string.error_login_failed_pwd_is_empty), tryWith(reg, SUBMIT, PHONE, "13800000202", PWD, ""));
		// The phone is not listed here, so the valid number typed by the previous call stays in
		// the field and only the empty code is reported.
		assertEquals(reg.getString(R.string.error_login_failed_securitycode_is_empty), tryWith(reg, SUBMIT, PWD, "secret1", CODE, ""));
		assertEquals(invalid, tryWith(reg, SUBMIT, PHONE, "1380000020", CODE, "1234"));
		String length = reg.getString(R.string.setting_rigist_password_fail);
		// Both a five-character and a twenty-five-character password get the length message.
		assertEquals(length, tryWith(reg, SUBMIT, PHONE, "13800000202", PWD, "12345"));
		assertEquals(length, tryWith(reg, SUBMIT, PWD, "1234567890123456789012345"));

		// 6 and 24 characters pass the checks; the server then refuses a code it never sent
		tryWith(reg, SUBMIT, PWD, "123456789012345678901234", CODE, "0000");
		waitFor(() -> "验证码错误".equals(toast()));
		// The refusal leaves the session not logged in.
		assertFalse("1".equals(ConfigurationSettings.getUserLoginStatus()));

		// a phone already registered gets no code
		server.registerAndLogin("13800000203", "secret1");
		tryWith(reg, GET_CODE, PHONE, "13800000203");
		waitFor(() -> "该手机号已注册".equals(toast()));
		// The label stays on the get-code text, so no countdown started for the refused phone.
		assertEquals("获取验证码", text(reg, GET_CODE));
	}
}
