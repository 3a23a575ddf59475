/*
 * Tests how the app handles push messages. push sends an app-scoped broadcast and runs the main
 * looper so that the receiver has handled it before any check. A loginout message opens a dialog
 * that logs the user out. A doctor's chat message raises the unread badge and posts a notification
 * whose intent opens that chat with the message listed.
 */
package com.valvonia.angeltrain.setting;

import static com.valvonia.angeltrain.doctors.DoctorsTest.consult;
import static com.valvonia.angeltrain.doctors.DoctorsTest.doctorsTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.android.pushservice.PushConstants;
import com.valvonia.angeltrain.comm.activity.IMActivity;
import com.valvonia.angeltrain.comm.model.IMMessageInfo;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;
import com.valvonia.main.wxapi.ActivityToDialogView;
import com.valvonia.main.wxapi.WXEntryActivity;

import org.junit.Test;

/** Messages that Baidu push delivers to the app's receiver: the test plays the push service and sends its broadcast. */
public class PushTest extends AccountBase {

	private static void push(String message) {
		// setPackage limits the broadcast to this app's receivers.
		app().sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(app().getPackageName())
				.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, message));
		// Idling the main looper makes the receiver run now rather than after the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loggedInElsewhereShowsTheDialogWhoseOkLeavesAGuestOnMain() throws Exception {
		signIn("13800000701");
		Activity main = start(MainActivity.class);
		push("{\"messageType\":\"loginout\"}");
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityToDialogView.class.getName(), shown.getComponent().getClassName());
		Activity dialog = start(ActivityToDialogView.class, shown);
		assertEquals("此账号已在其他设备登录！", text(dialog, R.id.at_dialog_message));
		click(dialog, R.id.at_dialog_negativebutton);
		// Both the dialog and the main screen finish, so the follow below gets the fresh
		// MainActivity that the dialog started.
		assertTrue(dialog.isFinishing() && main.isFinishing());
		assertEquals("0", ConfigurationSettings.getUserLoginStatus());
		Activity again = follow(dialog);
		assertEquals(MainActivity.class, again.getClass());
		click(again, R.id.home_iv_head_topleft);
		assertEquals(WXEntryActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDoctorsChatPushRaisesTheBadgeAndItsNoticeOpensThatChat() throws Exception {
		loginAs("13800000702", "secret1");
		Activity main = doctorsTab();
		consult(main, 0);
		waitForRequest("POST /api/servie/order/create");
		Activity chat = follow(main);
		waitForRequest("GET /api/consulting/message/chatHistory");
		// The chat id is cx_ followed by the order id the chat screen was given, so order 42 gives
		// cx_42; the server's message and the push both use this id.
		String temp = "cx_" + chat.getIntent().getStringExtra("param_Order_ID");
		// Closing the chat first means the push arrives with no chat on screen.
		chat.finish();
		server.doctorSays(temp, "请描述症状");
		// Zeroing the count first ties the badge check to this push.
		UserConstants.newMessageNum = 0;
		push("{\"doctorId\":\"d1\",\"doctorName\":\"王医生\",\"messageType\":\"TEXT\",\"message\":\"请描述症状\",\"tempMessageId\":\"" + temp + "\"}");
		Activity my = openMy(main);
		assertEquals(View.VISIBLE, my.findViewById(R.id.im_unread_icon).getVisibility());

		Notification notice = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("王医生", notice.tickerText);
		assertEquals(Notification.DEFAULT_ALL, notice.defaults);
		// The notification's content intent is replayed to start the chat screen the way a tap
		// would.
		Activity im = start(IMActivity.class, shadowOf(notice.contentIntent).getSavedIntent());
		assertEquals("王医生", text(im, R.id.head_tv_title));
		assertEquals(0, UserConstants.newMessageNum);
		ListAdapter shown = ((ListView) im.findViewById(R.id.mListView)).getAdapter();
		// The list is polled until an IMMessageInfo carrying the doctor's text appears.
		waitFor(() -> {
			for (int i = 0; i < shown.getCount(); i++) {
				if (shown.getItem(i) instanceof IMMessageInfo && "请描述症状".equals(((IMMessageInfo) shown.getItem(i)).getContent())) {
					return true;
				}
			}
			return false;
		});
	}
}
