package com.valvonia.angeltrain.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.main.R;
import com.valvonia.main.wxapi.WXEntryActivity;

import org.junit.Test;

public class LoginTest extends AccountBase {

	@Test
	public void phoneAndPasswordLoginStoresTheUserAndCloses() throws Exception {
		server.registerAndLogin("13800000101", "secret1");
		Activity login = openLogin();
		assertEquals(WXEntryActivity.class, login.getClass());
		type(login, R.id.et_login_number, "13800000101");
		type(login, R.id.et_login_password, "secret1");
		long before = count("POST /api/login");
		click(login, R.id.btn_login_submit);
		// with no push channel id the screen waits 6 s before it logs in
		shadowOf(Looper.getMainLooper()).idleFor(5500, TimeUnit.MILLISECONDS);
		assertEquals(before, count("POST /api/login"));
		before = count("GET /api/user/get_info");
		passPushWait();
		awaitNext("GET /api/user/get_info", before);
		waitFor(login::isFinishing);
		assertEquals("1", ConfigurationSettings.getUserLoginStatus());
		assertEquals("13800000101", ConfigurationSettings.getCurrentLoginUser().getPhone());
		assertFalse(ConfigurationSettings.isTouristUser());
		assertEquals("13800000101", new UserDAO().getUserMeByID().getPhone());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordShowTheirMessages() throws Exception {
		server.registerAndLogin("13800000102", "secret1");
		Activity login = start(WXEntryActivity.class);
		type(login, R.id.et_login_number, "");
		type(login, R.id.et_login_password, "secret1");
		click(login, R.id.btn_login_submit);
		assertEquals(login.getString(R.string.error_login_failed_acc_is_empty), toast());
		type(login, R.id.et_login_number, "13800000102");
		type(login, R.id.et_login_password, "");
		click(login, R.id.btn_login_submit);
		assertEquals(login.getString(R.string.error_login_failed_pwd_is_empty), toast());

		type(login, R.id.et_login_password, "wrong11");
		long before = count("POST /api/login");
		click(login, R.id.btn_login_submit);
		passPushWait();
		awaitNext("POST /api/login", before);
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertTrue(ConfigurationSettings.isTouristUser());
	}
}
