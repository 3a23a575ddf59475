/*
 * Checks the login screen. A registered phone and password log in, send the push ids along with
 * the credentials, store the member locally and close the screen. Empty fields are refused with
 * local messages, and a wrong password is refused with the server's message, leaving a guest
 * session.
 */
package com.valvonia.angeltrain.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.main.R;
import com.valvonia.main.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends AccountBase {

	@Test
	public void phoneAndPasswordLoginStoresTheUserAndCloses() throws Exception {
		server.registerAndLogin("13800000101", "secret1");
		// Clearing both ids first means that any values found in the sent parameters were set
		// during this run.
		UserConstants.PUSH_USER_ID = UserConstants.PUSH_CHANNEL_ID = null;
		Activity login = openLogin();
		assertEquals(WXEntryActivity.class, login.getClass());
		type(login, R.id.et_login_number, "13800000101");
		type(login, R.id.et_login_password, "secret1");
		// The request count is taken before the click, so the wait below is for the user-info
		// fetch that this login triggers.
		long before = count("GET /api/user/get_info");
		long clock = SystemClock.uptimeMillis();
		click(login, R.id.btn_login_submit);
		awaitNext("GET /api/user/get_info", before);
		// the push ids that the splash's push bind handed to the receiver: no wait for them, and sent
		assertTrue(SystemClock.uptimeMillis() - clock < 6000);
		// Takes the last HttpManager log line that starts with the login parameters, so a line
		// from an earlier login cannot match; get throws if no such line was logged.
		String sent = ShadowLog.getLogsForTag("HttpManager").stream().filter(l -> l.msg.startsWith("params: username=")).reduce((a, b) -> b).get().msg;
		// The ids are matched together with their surrounding separators, so a partial id fails;
		// for ids u1 and c1 the text must contain &pushUserId=u1&pushChannelId=c1&.
		assertTrue(sent, UserConstants.PUSH_CHANNEL_ID.length() > 0 && sent.contains("&pushUserId=" + UserConstants.PUSH_USER_ID + "&pushChannelId=" + UserConstants.PUSH_CHANNEL_ID + "&"));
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
		// The empty-field messages are read right after the click, with no request awaited.
		assertEquals(login.getString(R.string.error_login_failed_acc_is_empty), toast());
		type(login, R.id.et_login_number, "13800000102");
		type(login, R.id.et_login_password, "");
		click(login, R.id.btn_login_submit);
		assertEquals(login.getString(R.string.error_login_failed_pwd_is_empty), toast());

		type(login, R.id.et_login_password, "wrong11");
		long before = count("POST /api/login");
		click(login, R.id.btn_login_submit);
		awaitNext("POST /api/login", before);
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertTrue(ConfigurationSettings.isTouristUser());
	}
}
