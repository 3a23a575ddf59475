/*
 * Checks the settings screen and the screens it opens. openSettings reaches it from the personal
 * centre and waits for the version request it makes on opening, and open clicks a row and returns
 * the started screen. The tests cover the about page's URL, cookie and title switching, and the
 * two version dialogs set against the server's latest version. They also cover the message
 * switches kept in preferences and shared with the reminders screen, and feedback validation and
 * submission.
 */
package com.valvonia.angeltrain.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.valvonia.angeltrain.baby.BabyTestBase;
import com.valvonia.angeltrain.comm.activity.BaseWebviewActivity;
import com.valvonia.angeltrain.setting.activity.MessageNoticeActivity;
import com.valvonia.angeltrain.setting.activity.MyActivity;
import com.valvonia.angeltrain.setting.activity.ReportActivity;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class SettingsTest extends BabyTestBase {

	/** The settings screen as the personal centre's header icon opens it, once its version check is back. */
	private static Activity openSettings() {
		Activity my = start(MyActivity.class);
		my.findViewById(R.id.head_tv_right).performClick();
		mark();
		Activity settings = follow(my);
		awaitNew("GET /api/version/read_version");
		return settings;
	}

	private static Activity open(Activity from, int row) {
		from.findViewById(row).performClick();
		// follow returns the screen that the click started, so callers can chain open calls.
		return follow(from);
	}

	@Test
	public void aboutPageLoadsWithCookie() throws Exception {
		user = loginAs("13900001351", "secret1");
		Activity about = open(openSettings(), R.id.setting_layout_setabout);
		assertEquals(BaseWebviewActivity.class, about.getClass());
		assertEquals("关于我们", text(about, R.id.head_tv_title));
		WebView view = about.findViewById(R.id.webview);
		ShadowWebView web = shadowOf(view);
		// The about URL carries the app version as a query parameter, here 1.0.
		assertEquals(server.getUrl() + "/about?version=1.0", web.getLastLoadedUrl());
		assertEquals(cookie(user), web.getLastAdditionalHttpHeaders().get("Cookie"));
		assertTrue(http("GET", "/about?version=1.0", null, cookie(user)).contains("版本 1.0"));
		// When a page whose URL is the agreement path finishes loading, the header title changes,
		// so the title follows the page rather than staying fixed.
		web.getWebViewClient().onPageFinished(view, server.getUrl() + "/about/copy_agreement");
		assertEquals("服务协议", text(about, R.id.head_tv_title));
	}

	@Test
	public void versionCheckShowsItsTwoDialogs() throws Exception {
		user = loginAs("13900001352", "secret1");
		Activity settings = openSettings();
		// Before the server is given a newer version, the new-version mark is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.setting_iv_newversion).getVisibility());
		settings.findViewById(R.id.setting_layout_setversion).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog normal = ShadowDialog.getLatestDialog();
		assertTrue(normal.isShowing());
		// The plain dialog closes itself after one second of looper time, with no tap.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertFalse(normal.isShowing());

		server.setLatestVersion("2.0", false);
		try {
			// The settings screen is reopened so that its opening version check sees 2.0.
			settings = openSettings();
			assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_iv_newversion).getVisibility());
			settings.findViewById(R.id.setting_layout_setversion).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog update = ShadowDialog.getLatestDialog();
			assertEquals("新版本 2.0", text(update.getWindow().getDecorView(), R.id.dlg_version_content));
			// Confirming the update opens the server's APK URL with ACTION_VIEW and dismisses the
			// dialog.
			update.findViewById(R.id.dlg_version_sure).performClick();
			Intent download = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(server.getUrl() + "/download/app.apk", download.getDataString());
			assertFalse(update.isShowing());
		} finally {
			// The server's latest version is reset even when an assert fails, so later tests get
			// the plain dialog again.
			server.setLatestVersion("1", false);
		}
	}

	@Test
	public void messageSettingsAreKeptInPreferences() throws Exception {
		user = loginAs("13900001353", "secret1");
		Activity notice = open(openSettings(), R.id.setting_layout_setmessage);
		ToggleButton all = notice.findViewById(R.id.messagenotice_tg_btn1);
		ToggleButton notices = notice.findViewById(R.id.messagenotice_tg_btn2);
		assertTrue(all.isChecked() && notices.isChecked());
		notices.performClick();
		// Each getBoolean default is the opposite of the expected value, so a key that was never
		// written fails the check.
		assertFalse(prefs().getBoolean("noticy_on_off", true));
		// Turning the master switch off also clears getMessageManager and hides the second
		// switch's container.
		all.performClick();
		assertFalse(prefs().getBoolean("message_on_off", true));
		assertFalse(ConfigurationSettings.getMessageManager());
		assertEquals(View.GONE, notice.findViewById(R.id.layout_container_02).getVisibility());

		// the reminders screen's settings icon opens the same switches, as they were left
		Activity main = start(MainActivity.class);
		// The alarm icon on MainActivity opens the reminders screen, and its header icon opens
		// MessageNoticeActivity, which must show the switches as they were saved.
		Activity again = open(open(main, R.id.home_iv_head_top_alarm), R.id.head_tv_right);
		assertEquals(MessageNoticeActivity.class, again.getClass());
		assertFalse(((ToggleButton) again.findViewById(R.id.messagenotice_tg_btn1)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.messagenotice_tg_btn2)).isChecked());
		((ToggleButton) again.findViewById(R.id.messagenotice_tg_btn1)).performClick();
		assertTrue(prefs().getBoolean("message_on_off", false));
		// Turning the master switch back on shows the container again, and the last click turns
		// the notice switch back on, so both switches end up on.
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_container_02).getVisibility());
		((ToggleButton) again.findViewById(R.id.messagenotice_tg_btn2)).performClick();
	}

	@Test
	public void feedbackWithItsChecks() throws Exception {
		user = loginAs("13900001354", "secret1");
		Activity report = open(openSettings(), R.id.setting_layout_setfeedback);
		assertEquals(ReportActivity.class, report.getClass());
		EditText content = report.findViewById(R.id.report_et_content);
		EditText contact = report.findViewById(R.id.report_et_contact);
		assertEquals("联系方式(手机号或邮箱)", contact.getHint().toString());
		// The header's right button submits. Empty content is refused first, then an empty
		// contact, each with a toast and no request.
		report.findViewById(R.id.head_tv_right).performClick();
		assertEquals("提交内容不能为空", toast());
		content.setText("首页打开有点慢");
		report.findViewById(R.id.head_tv_right).performClick();
		assertEquals("联系方式不能为空", toast());
		contact.setText("13900001354");
		// The size of the feedback list before submitting is the index of the entry this
		// submission adds.
		int before = server.feedback().size();
		mark();
		report.findViewById(R.id.head_tv_right).performClick();
		awaitNew("POST /api/user/feedback");
		assertTrue(toast(), toast().startsWith("提交成功"));
		assertTrue(report.isFinishing());
		Map<String, String> sent = server.feedback().get(before);
		// The server receives type 2, the typed content and contact, and the logged-in user's id.
		assertEquals("2", sent.get("type"));
		assertEquals("首页打开有点慢", sent.get("content"));
		assertEquals("13900001354", sent.get("contactPhone"));
		assertEquals(user.getUserId(), sent.get("userId"));
	}
}
