/*
 * Checks each button of the recipe share sheet, opened on a detail from FoodMenuDetailTest. tap
 * opens a fresh sheet for each button, clears earlier toasts so that the result is only this tap's
 * message (null if there is none), and checks that the sheet closed. The last button hands the
 * recipe title and page URL to the system chooser.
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

import com.valvonia.angeltrain.baby.BabyTestBase;
import com.valvonia.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareSheetTest extends BabyTestBase {

	/** Taps a button of a freshly opened share sheet; returns the message the app showed for it. */
	private static String tap(Activity detail, int button) {
		Dialog d = FoodMenuDetailTest.share(detail);
		// Without this reset, a toast from an earlier tap would be returned for a button that
		// shows nothing.
		ShadowToast.reset();
		d.findViewById(button).performClick();
		idleFor(100);
		assertFalse(d.isShowing());
		return toast();
	}

	@Test
	public void eachButtonReachesItsStandInOrTheChooser() throws Exception {
		Activity detail = FoodMenuDetailTest.openRecipe("13900001341");
		assertEquals("请安装微信", tap(detail, R.id.layout_btn_01));
		assertEquals("请安装微信", tap(detail, R.id.layout_btn_02));
		assertNull(tap(detail, R.id.layout_btn_03));	// QZone: the app's listener shows nothing
		assertEquals("失败Error Message: 未安装微博客户端", tap(detail, R.id.layout_btn_04));
		assertEquals("onError: 未安装QQ", tap(detail, R.id.layout_btn_05));
		assertNull(tap(detail, R.id.layout_btn_06));	// Tencent Weibo: a QQ login first, whose failure shows nothing

		// Clearing the recorded intents makes the next started activity the chooser.
		shadowOf(detail).clearNextStartedActivities();
		tap(detail, R.id.layout_btn_07);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text starts with the recipe title and an opening parenthesis and ends with
		// the recipe page URL.
		assertTrue(text, text.startsWith("南瓜小米粥(") && text.endsWith(server.getUrl() + "/open/public/babyhelper/msgNewCon?id=r1"));
	}
}
