/*
 * Exercises the personal centre. A signed-in user with one saved baby sees their name, the baby
 * line, the unread badge and an avatar, and each row opens its own screen. The second test logs
 * out through the settings dialog and leaves a guest on MainActivity, where the head icon leads to
 * login. addBaby posts straight to the server with the stored session cookie.
 */
package com.valvonia.angeltrain.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.valvonia.angeltrain.setting.activity.BabyActivity;
import com.valvonia.angeltrain.setting.activity.MyActivity;
import com.valvonia.angeltrain.setting.activity.MyCollectionsActivity;
import com.valvonia.angeltrain.setting.activity.MyDoctorActivity;
import com.valvonia.angeltrain.setting.activity.MyMessageActivity;
import com.valvonia.angeltrain.setting.activity.MyPostActivity;
import com.valvonia.angeltrain.setting.activity.ReportActivity;
import com.valvonia.angeltrain.setting.activity.SettingActivity;
import com.valvonia.angeltrain.setting.activity.UserInformationActivity;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;
import com.valvonia.main.wxapi.WXEntryActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PersonalCentreTest extends AccountBase {

	@Test
	public void personalCentreShowsUserAndDefaultBabyAndOpensItsRows() throws Exception {
		signIn("13800000601");
		// The body is sent as form data, so the baby's name is percent-encoded.
		addBaby("name=%E8%B1%86%E8%B1%86&birthday=2024-01-15");
		// A non-zero unread count is what the badge check relies on, and the row loop below must
		// bring it back to 0.
		UserConstants.newMessageNum = 2;
		Activity my = openMy();
		assertEquals(MyActivity.class, my.getClass());
		assertEquals("我的", text(my, R.id.head_tv_title));
		// The expected display name ends with the phone's last four digits, 0601.
		assertEquals("用户0601", text(my, R.id.setting_tv_user_name));
		// The baby line is the name, one space, and then text that starts with a non-space
		// character.
		assertTrue(text(my, R.id.setting_tv_user_baby).matches("豆豆 \\S.*"));
		assertEquals(View.VISIBLE, my.findViewById(R.id.im_unread_icon).getVisibility());
		assertNotNull(((ImageView) my.findViewById(R.id.space_iv_user_head)).getDrawable());

		// Pairs of a clicked view id and the expected screen class. Each click is checked through
		// the next started intent, so the row screens are recorded but never created.
		Object[][] rows = { { R.id.head_tv_right, SettingActivity.class }, { R.id.setting_layout_user, UserInformationActivity.class },
				{ R.id.setting_layout_baby, BabyActivity.class }, { R.id.setting_layout_message, MyMessageActivity.class },
				{ R.id.setting_layout_post, MyPostActivity.class }, { R.id.setting_layout_collection, MyCollectionsActivity.class },
				{ R.id.setting_layout_focus, MyDoctorActivity.class }, { R.id.setting_layout_feedback, ReportActivity.class } };
		for (Object[] row : rows) {
			click(my, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(0, UserConstants.newMessageNum);
		click(my, R.id.head_tv_back);
		assertTrue(my.isFinishing());
	}

	@Test
	public void logoutFromSettingsLeavesAGuestOnMainActivity() throws Exception {
		signIn("13800000602");
		Activity my = openMy();
		click(my, R.id.head_tv_right);
		Activity setting = follow(my);
		click(setting, R.id.setting_tv_loginout);
		// The count is taken before the confirm button in the exit dialog is pressed.
		long before = count("GET /api/login/logout");
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_layout_exit).performClick();
		awaitNext("GET /api/login/logout", before);
		waitFor(setting::isFinishing);
		assertEquals("0", ConfigurationSettings.getUserLoginStatus());
		// Logging out sets status 0 and user type 12, and the session counts as a tourist again.
		assertEquals("12", ConfigurationSettings.getUserType());
		assertTrue(ConfigurationSettings.isTouristUser());
		Activity main = follow(setting);
		assertEquals(MainActivity.class, main.getClass());
		click(main, R.id.home_iv_head_topleft);
		assertEquals(WXEntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Adds a baby for the logged-in user on the server, as the baby screens would (the first one is the default). */
	private static void addBaby(String form) throws Exception {
		// The connection carries the app's stored cookie, so the baby is saved for whichever user
		// signIn left logged in.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/api/personal/saveBaby").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", ConfigurationSettings.getCookie());
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode sends the request and waits for the reply; the output stream is closed
		// before that so the body is complete.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
