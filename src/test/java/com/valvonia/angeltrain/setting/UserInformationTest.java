/*
 * Drives the user-information and bind-phone screens the way a user would, under Robolectric,
 * against the server held in `server`. It checks edits to nickname, email, gender and avatar, and
 * that they reach both the server and the local `UserDAO` row. It also checks input refusals, the
 * cached profile shown while `ConfigurationSettings.HTTP_BASE_URL` points nowhere, and binding a
 * phone to an account that has none. Each child screen is opened with `follow`, and its result is
 * delivered back to the opener with `receiveResult`. The tests share static state:
 * `HTTP_BASE_URL`, which is restored in a finally block, and the latest toast and dialog, which
 * are reset or re-read before each wait.
 */
package com.valvonia.angeltrain.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.valvonia.angeltrain.setting.activity.BindPhoneActivity;
import com.valvonia.angeltrain.setting.activity.UserInformationActivity;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserInformationTest extends AccountBase {

	@Test
	public void userInformationShowsAndSavesNickEmailGenderAndAvatar() throws Exception {
		signIn("13800000501");
		Activity my = openMy();
		click(my, R.id.setting_layout_user);
		Activity info = follow(my);
		assertEquals(UserInformationActivity.class, info.getClass());
		// The account row fills only once the profile has loaded, so the other rows are read after
		// this wait and not from the empty layout.
		waitFor(() -> !text(info, R.id.userinfo_tv_account).isEmpty());
		assertEquals("用户0501", text(info, R.id.userinfo_tv_name));
		assertEquals("13800000501", text(info, R.id.userinfo_tv_phone));
		assertEquals("男", text(info, R.id.userinfo_tv_sex));

		Activity edit = edit(info, R.id.userinfo_layout_name, R.id.userinfo_tv_name, "小明妈妈");
		assertEquals("修改成功", toast());
		// The edit screen returns the new value under "param_content", and the information screen
		// updates its row from that extra.
		assertEquals("小明妈妈", shadowOf(edit).getResultIntent().getStringExtra("param_content"));
		// A successful edit also rewrites the locally stored profile, not just the row on screen.
		assertEquals("小明妈妈", new UserDAO().getUserMeByID().getName());
		edit(info, R.id.userinfo_layout_email, R.id.userinfo_tv_email, "mama@example.com");
		// Without this reset, the success toast left over from the nickname edit would satisfy the
		// wait below at once.
		ShadowToast.reset();
		click(info, R.id.btn_userinfo_save);
		waitFor(() -> "修改成功".equals(toast()));

		// The count is taken before the click, so the await matches a new set_info request and not
		// the ones the edits above already sent.
		long before = count("POST /api/user/set_info");
		click(info, R.id.userinfo_layout_sex);
		// The gender dialog is the latest one shown; its girl option is expected to send set_info
		// and turn the row to the value checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_iv_girl).performClick();
		awaitNext("POST /api/user/set_info", before);
		waitFor(() -> "女".equals(text(info, R.id.userinfo_tv_sex)));

		click(info, R.id.userinfo_iv_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_selector_item2).performClick();
		// Choosing the second dialog item starts a gallery pick for a result; its intent is taken
		// here so the result can be handed back to it.
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked image's content Uri leads the screen to start a second activity for a result,
		// which is read next.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		// Reset so that only a toast raised after the cropped bitmap arrives can end the wait
		// below.
		ShadowToast.reset();
		// The 40x40 bitmap comes back under "data", which is the extra the screen is expected to
		// read and upload as the avatar.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "修改成功".equals(toast()));

		// all of it comes back from user/get_info
		Activity again = start(UserInformationActivity.class);
		// A fresh instance loads its profile again, so seeing the gender here shows that the
		// change was stored on the server.
		waitFor(() -> "女".equals(text(again, R.id.userinfo_tv_sex)));
		// Choosing the girl option stores gender "1".
		assertEquals("1", new UserDAO().getUserMeByID().getGender());
		assertEquals("mama@example.com", new UserDAO().getUserMeByID().getEmail());
		assertFalse(new UserDAO().getUserMeByID().getAvatarUrl().isEmpty());
	}

	@Test
	public void checksThePhoneRowTheCachedProfileAndEdits() throws Exception {
		signIn("13800000502");
		Activity info = start(UserInformationActivity.class);
		waitFor(() -> !text(info, R.id.userinfo_tv_account).isEmpty());
		// the profile has no email yet
		assertEquals(info.getString(R.string.setting_userinformation_empty_email), tryWith(info, R.id.btn_userinfo_save));
		// only an account made by a third-party login may bind a phone
		click(info, R.id.userinfo_layout_phone);
		// No screen is started, because the account from `signIn` has a phone.
		assertNull(shadowOf(info).getNextStartedActivity());

		// unreachable server: the profile cached in UserDAO is shown
		String api = ConfigurationSettings.HTTP_BASE_URL;
		// Port 1 on the loopback address refuses connections, so every request made by screens
		// started in this block fails. The field is static, and the finally block must restore it,
		// or every later test would lose the server.
		ConfigurationSettings.HTTP_BASE_URL = "http://127.0.0.1:1/api/";
		try {
			Activity offline = start(UserInformationActivity.class);
			waitFor(() -> "13800000502".equals(text(offline, R.id.userinfo_tv_account)));
			assertEquals("用户0502", text(offline, R.id.userinfo_tv_name));
			click(offline, R.id.userinfo_layout_name);
			// The edit screen is seeded with the cached name, passed in "param_content".
			assertEquals("用户0502", shadowOf(offline).getNextStartedActivity().getStringExtra("param_content"));
		} finally {
			ConfigurationSettings.HTTP_BASE_URL = api;
		}

		// This is the first instance, which loaded online; the offline one is left alone.
		click(info, R.id.userinfo_layout_name);
		Activity nick = follow(info);
		// Both an empty nickname and one containing a space and "!" are refused, each with its own
		// message.
		assertEquals("内容不能为空", tryWith(nick, R.id.head_tv_right, R.id.useredit_et_content, ""));
		assertEquals("昵称中不能有特殊字符", tryWith(nick, R.id.head_tv_right, R.id.useredit_et_content, "小明 妈妈!"));
		click(info, R.id.userinfo_layout_email);
		Activity email = follow(info);
		// An address with nothing after "@" is refused.
		assertEquals(info.getString(R.string.setting_userinformation_fail_email), tryWith(email, R.id.head_tv_right, R.id.useredit_et_content, "mama@"));
		// The edit screens stay open after refused input, so the user can correct it.
		assertFalse(nick.isFinishing() || email.isFinishing());
	}

	@Test
	public void aDoubleTapOnTheAvatarOpensTwoDialogsThatEachStillWork() throws Exception {
		signIn("13800000506");
		Activity info = start(UserInformationActivity.class);
		waitFor(() -> !text(info, R.id.userinfo_tv_account).isEmpty());
		click(info, R.id.userinfo_iv_head);
		// Each tap shows a new dialog instance, so both are kept for the checks below.
		Dialog first = ShadowDialog.getLatestDialog();
		click(info, R.id.userinfo_iv_head);
		Dialog second = ShadowDialog.getLatestDialog();
		// Choosing in the first dialog closes only that one, and the second stays usable.
		first.findViewById(R.id.dlg_selector_item2).performClick();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		second.findViewById(R.id.dlg_selector_item2).performClick();
		assertFalse(second.isShowing());
		// Only one pick is checked, as the next started intent.
		assertEquals(Intent.ACTION_PICK, shadowOf(info).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void bindAPhoneFromUserInformation() throws Exception {
		Activity my = openMy(qqUserWithoutPhone("qq-503"));
		click(my, R.id.setting_layout_user);
		Activity info = follow(my);
		// The account row of this account starts with "cyyz_", and the wait uses that to tell when
		// loading is done.
		waitFor(() -> text(info, R.id.userinfo_tv_account).startsWith("cyyz_"));
		assertEquals("", text(info, R.id.userinfo_tv_phone));
		click(info, R.id.userinfo_layout_phone);
		Activity bind = follow(info);
		assertEquals(BindPhoneActivity.class, bind.getClass());
		assertEquals("绑定手机号码", text(bind, R.id.head_tv_title));
		// Opened from user information, the bind screen hides its next button.
		assertEquals(View.GONE, bind.findViewById(R.id.btn_bindphone_next).getVisibility());
		type(bind, R.id.et_bindphone_number, "13800000503");
		long before = count("GET /api/personal/getBindPhoneValidateCode");
		click(bind, R.id.btn_securitycode);
		awaitNext("GET /api/personal/getBindPhoneValidateCode", before);
		// The code the server issued for this number is typed back, so the bind request is
		// expected to succeed.
		type(bind, R.id.et_securitycode, server.lastCaptcha("13800000503"));
		before = count("GET /api/personal/bind/phone");
		click(bind, R.id.btn_bindphone_save);
		awaitNext("GET /api/personal/bind/phone", before);
		waitFor(() -> "绑定成功".equals(toast()));
		// On success the bind screen finishes itself.
		assertTrue(bind.isFinishing());
		before = count("GET /api/user/get_info");
		// Only the result code is passed, with no data; its arrival is what makes the information
		// screen request get_info again.
		shadowOf(info).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), null);
		awaitNext("GET /api/user/get_info", before);
		// The phone row is filled from the reloaded profile.
		waitFor(() -> "13800000503".equals(text(info, R.id.userinfo_tv_phone)));
	}

	@Test
	public void bindChecksAndRefusals() throws Exception {
		// Registering this number on the server makes it already bound to another account for the
		// last check.
		server.registerAndLogin("13800000505", "secret1");
		qqUserWithoutPhone("qq-504");
		// "param_type" names the opening screen, which is the same value a start from user
		// information would carry.
		Activity bind = start(BindPhoneActivity.class, new Intent().putExtra("param_type", "UserInformationActivity"));
		int phone = R.id.et_bindphone_number, code = R.id.et_securitycode, save = R.id.btn_bindphone_save;
		String empty = bind.getString(R.string.error_login_failed_acc_is_empty), invalid = bind.getString(R.string.error_login_failed_acc_is_unvalidate);
		// These refusals come before any request: an empty number, and a ten-digit number, which
		// is one short of the eleven digits used elsewhere.
		assertEquals(empty, tryWith(bind, R.id.btn_securitycode, phone, ""));
		assertEquals(invalid, tryWith(bind, R.id.btn_securitycode, phone, "1380000050"));
		// The number is checked before the code, so an empty number reports the number message
		// even when a code is present.
		assertEquals(empty, tryWith(bind, save, phone, "", code, "1234"));
		assertEquals(bind.getString(R.string.error_login_failed_securitycode_is_empty), tryWith(bind, save, phone, "13800000504", code, ""));
		assertEquals(invalid, tryWith(bind, save, phone, "1380000050", code, "1234"));
		// The server refuses "0000" and reports it by toast, so the test waits for the toast
		// instead of reading a return value.
		tryWith(bind, save, phone, "13800000504", code, "0000");
		waitFor(() -> "验证码错误".equals(toast()));
		// Asking for a code for the number registered at the start is refused by the server.
		tryWith(bind, R.id.btn_securitycode, phone, "13800000505");
		waitFor(() -> "该手机号已被其他账号绑定".equals(toast()));
		// No refusal closes the screen.
		assertFalse(bind.isFinishing());
	}

	/** Edits one row in UserEditInformationActivity, hands its result back as the platform would, and waits until the row shows it. */
	private static Activity edit(Activity info, int row, int shown, String value) {
		click(info, row);
		Activity edit = follow(info);
		type(edit, R.id.useredit_et_content, value);
		click(edit, R.id.head_tv_right);
		// The result is read only after the edit screen finishes, so its result code and intent
		// are final.
		waitFor(edit::isFinishing);
		// Activities built separately under Robolectric do not pass results to each other, so the
		// result is delivered here by hand.
		shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor(() -> value.equals(text(info, shown)));
		// The edit activity is returned so the caller can inspect its result intent.
		return edit;
	}
}
