/*
 * Tests the consultation chat screen: sending text and photos, the checks on message length,
 * receiving and storing the doctor's replies, and paging older history. It also covers ending and
 * rating a consultation, the countdown notices and the broadcast-question entry. Most tests start
 * with freeChat, which logs in, opens a free consultation with the first doctor and follows to the
 * chat once the order is created. messages, said and last read the chat list's adapter between its
 * header and footer views, so they reflect what the list shows. doctorSays on the server pushes a
 * reply into the chat named cx_ plus the order id in the chat's intent.
 */
package com.valvonia.angeltrain.comm;

import static com.valvonia.angeltrain.doctors.DoctorsTest.consult;
import static com.valvonia.angeltrain.doctors.DoctorsTest.count;
import static com.valvonia.angeltrain.doctors.DoctorsTest.doctorsTab;
import static com.valvonia.angeltrain.doctors.DoctorsTest.list;
import static com.valvonia.angeltrain.doctors.DoctorsTest.pull;
import static com.valvonia.angeltrain.doctors.DoctorsTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.valvonia.angeltrain.comm.activity.AlbumActivity;
import com.valvonia.angeltrain.comm.activity.IMActivity;
import com.valvonia.angeltrain.comm.dao.IMMessageDAO;
import com.valvonia.angeltrain.comm.model.IMMessageInfo;
import com.valvonia.angeltrain.doctors.activity.DoctorDetailActivity;
import com.valvonia.angeltrain.doctors.model.CommentInfo;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.main.AppTestBase;
import com.valvonia.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;

public class ChatTest extends AppTestBase {

	/** Doctors tab, a free consultation with the first doctor, and the chat it opens. */
	private static IMActivity freeChat(String phone) throws Exception {
		loginAs(phone, "secret1");
		Activity main = doctorsTab();
		consult(main, 0);
		waitForRequest("POST /api/servie/order/create");
		IMActivity im = (IMActivity) follow(main);
		// The list is not empty once the first row, the general tips text, is shown.
		waitFor(() -> messages(im).size() > 0);
		return im;
	}

	private static ListView listOf(Activity im) {
		return (ListView) im.findViewById(R.id.mListView);
	}

	private static List<String> messages(Activity im) {
		List<String> l = new ArrayList<String>();
		ListView v = listOf(im);
		// Header and footer views take adapter positions, so only the range between them holds
		// messages; e.g. 1 header, 1 footer and 6 items give positions 1 to 4.
		for (int i = v.getHeaderViewsCount(); i < v.getAdapter().getCount() - v.getFooterViewsCount(); i++) {
			l.add(((IMMessageInfo) v.getAdapter().getItem(i)).getContent());
		}
		return l;
	}

	/** The doctor's numbered lines shown, in list order. */
	private static List<String> said(Activity im) {
		List<String> l = messages(im);
		// Keeps only the numbered lines from the pull test, which all start with 第, and drops rows
		// with null content.
		l.removeIf(m -> m == null || !m.startsWith("第"));
		return l;
	}

	private static IMMessageInfo last(Activity im) {
		ListView v = listOf(im);
		// The last message sits just before the footer views.
		return (IMMessageInfo) v.getAdapter().getItem(v.getAdapter().getCount() - v.getFooterViewsCount() - 1);
	}

	private static void send(Activity im, String text) {
		((EditText) im.findViewById(R.id.edit_user_comment)).setText(text);
		im.findViewById(R.id.btn_chat_send).performClick();
	}

	@Test
	public void chatSendsTextAndShowsAndKeepsTheDoctorsReply() throws Exception {
		IMActivity im = freeChat("13900001301");
		// A free consultation first asks the server for a solo consultation.
		assertTrue(server.requests().contains("GET /api/consulting/soloConsulting"));
		waitForRequest("GET /api/consulting/message/chatHistory");
		// The first row is the general tips text from the system config.
		assertEquals(ConfigurationSettings.getSystemConfig().getConsulGeneralTips(), messages(im).get(0));

		send(im, "宝宝发烧了");
		waitForRequest("POST /api/consulting/submit");
		// The row is added at once; waiting for SEND_SUCCESS makes sure the submit reply was
		// applied to it.
		waitFor(() -> last(im).getSendStatue() == IMMessageInfo.SEND_SUCCESS);
		assertEquals("宝宝发烧了", last(im).getContent());

		// The chat name is cx_ followed by the order id the screen got in its intent.
		String temp = "cx_" + im.getIntent().getStringExtra("param_Order_ID");
		server.doctorSays(temp, "多喝水，注意体温");
		waitFor(() -> messages(im).contains("多喝水，注意体温"));
		// The reply is also kept in the local message store under the user id and doctor d1.
		List<IMMessageInfo> kept = new IMMessageDAO().getAllSingleChat(ConfigurationSettings.getUserId(), "d1");
		assertTrue(kept.stream().anyMatch(m -> "多喝水，注意体温".equals(m.getContent())));
	}

	@Test
	public void sendChecksAndOlderHistoryPagesByPulling() throws Exception {
		IMActivity im = freeChat("13900001302");
		waitForRequest("GET /api/consulting/message/chatHistory");
		int shown = messages(im).size();
		int submits = count("POST /api/consulting/submit");
		// Both an empty message and one of 501 characters are refused; the toast read afterwards
		// is the limit message for the second.
		send(im, "");
		// new char[501] holds 501 NUL characters, each replaced, giving 501 copies of 字.
		send(im, new String(new char[501]).replace('\0', '字'));
		assertEquals("发送消息字数不能超过500", toast());
		idleFor(200);
		assertEquals(shown, messages(im).size());
		assertEquals(submits, count("POST /api/consulting/submit"));

		String temp = "cx_" + im.getIntent().getStringExtra("param_Order_ID");
		// Twelve numbered replies are queued before the chat screen is opened again.
		for (int i = 1; i <= 12; i++) {
			server.doctorSays(temp, "第" + i + "条");
		}
		// Over a real network the address reply comes after the first frame (whose refresh finds no
		// address yet); holding the stand-in's lock while the screen starts keeps that order here.
		Field api = server.getClass().getDeclaredField("mApi");
		api.setAccessible(true);
		IMActivity again;
		synchronized (api.get(server)) {
			again = (IMActivity) start(IMActivity.class, im.getIntent());
		}
		// Only the newest 10 lines show at first, ending with 第12条.
		waitFor(() -> said(again).size() == 10);
		assertEquals("第12条", said(again).get(9));
		int histories = count("GET /api/consulting/message/chatHistory");
		// Pulling the list down asks for exactly one more history page, which brings the two
		// oldest lines.
		pull((ListView) again.findViewById(R.id.mListView));
		waitFor(() -> said(again).size() == 12);
		assertEquals(histories + 1, count("GET /api/consulting/message/chatHistory"));
		assertTrue(said(again).contains("第1条") && said(again).contains("第2条"));
	}

	@Test
	public void endAndRateTheConsultation() throws Exception {
		IMActivity im = freeChat("13900001303");
		waitForRequest("GET /api/consulting/message/chatHistory");
		im.findViewById(R.id.head_tv_right).performClick();
		// Ending before any message was sent is refused with a toast.
		popup(im, "popWin").findViewById(R.id.pop_im_layout_item_01).performClick();
		assertEquals("您还没开始咨询", toast());

		send(im, "宝宝咳嗽");
		waitFor(() -> last(im).getSendStatue() == IMMessageInfo.SEND_SUCCESS);
		im.findViewById(R.id.head_tv_right).performClick();
		popup(im, "popWin").findViewById(R.id.pop_im_layout_item_01).performClick();
		// Choosing the dialog's second item sends the request that ends the consultation.
		tapInDialog(R.id.dlg_selector_item2);
		waitForRequest("POST /api/estimate/endConsultation");
		// Ending adds a comment row with the default praise text and disables sending; asking to
		// end again then shows the ended toast.
		waitFor(() -> last(im).getMsgType() == IMMessageInfo.COMMENT_STATUE);
		assertEquals("医生很专业，回复很及时", last(im).getContent());
		assertTrue(!im.findViewById(R.id.btn_chat_send).isEnabled());
		im.findViewById(R.id.head_tv_right).performClick();
		popup(im, "popWin").findViewById(R.id.pop_im_layout_item_01).performClick();
		assertEquals("咨询已经结束", toast());

		ListView v = listOf(im);
		View row = v.getAdapter().getView(v.getAdapter().getCount() - v.getFooterViewsCount() - 1, null, v);
		TextView link = (TextView) row.findViewById(R.id.left_formclient_row_msg);
		Spanned text = (Spanned) link.getText();
		// The comment row's text holds a clickable span; clicking its first span opens the rating
		// popup.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		View rating = popup(im, "commentPopWin");
		rating.findViewById(R.id.pop_im_tv_sure).performClick();
		// Submitting a rating with no text is refused with a toast.
		assertEquals("评价不能为空", toast());
		((EditText) rating.findViewById(R.id.pop_im_et_content)).setText("很耐心");
		((RadioButton) rating.findViewById(R.id.pop_im_tv_statue_02)).setChecked(true);
		rating.findViewById(R.id.pop_im_tv_sure).performClick();
		waitForRequest("POST /api/estimate/publishEstimate");
		// Publishing the rating adds an order-end row.
		waitFor(() -> last(im).getMsgType() == IMMessageInfo.ORDER_END);

		Activity detail = start(DoctorDetailActivity.class, new Intent().putExtra("param_ID", "d1").putExtra("param_name", "李敏"));
		ListView comments = (ListView) detail.findViewById(R.id.doc_listview);
		// The doctor's detail screen lists the new comment first, with the level of the second
		// rating button, 2.
		waitFor(() -> comments.getAdapter().getCount() > 1 && "很耐心".equals(((CommentInfo) comments.getAdapter().getItem(0)).getEstimateContent()));
		assertEquals(Integer.valueOf(2), ((CommentInfo) comments.getAdapter().getItem(0)).getLevel());
	}

	@Test
	public void theCountdownGoesOnPastTheTenMinuteNotice() throws Exception {
		IMActivity im = freeChat("13900001306");
		// Waits for the chat's /ws/chat request before the doctor replies, so the reply reaches
		// this screen.
		waitForRequest("GET /ws/chat");
		server.doctorSays("cx_" + im.getIntent().getStringExtra("param_Order_ID"), "您好");
		waitFor(() -> "您好".equals(last(im).getContent()));
		// The reply starts the 30-minute countdown on a java.util.Timer (wall time); each step is fired here as it would fire.
		Field task = IMActivity.class.getDeclaredField("endTask");
		task.setAccessible(true);
		for (String left : new String[] { "15分钟", "10分钟", "5分钟" }) {
			((TimerTask) task.get(im)).run();
			// Idling runs what the task posted to the main thread before the last row is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("本次咨询将于" + left + "内结束", last(im).getContent());
		}
		// After the 5-minute notice, sending is still enabled, so the consultation has not ended.
		assertTrue(im.findViewById(R.id.btn_chat_send).isEnabled());
	}

	@Test
	public void aPhotoIsSentAndOpensInTheAlbum() throws Exception {
		IMActivity im = freeChat("13900001304");
		waitForRequest("GET /api/consulting/message/chatHistory");
		// The file goes in the app's cache directory and holds a real 40 by 30 PNG.
		File png = new File(app().getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		im.findViewById(R.id.tv_picture).performClick();
		// The picture button starts a pick for a result; the file Uri is handed back as its data.
		Intent pick = shadowOf(im).getNextStartedActivityForResult().intent;
		shadowOf(im).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		waitForRequest("POST /api/consulting/submit");
		// The last row must be a photo, with content type IMActivity.PHOTO, and marked as sent.
		waitFor(() -> IMActivity.PHOTO.equals(last(im).getContentType()) && last(im).getSendStatue() == IMMessageInfo.SEND_SUCCESS);

		ListView v = listOf(im);
		View row = v.getAdapter().getView(v.getAdapter().getCount() - v.getFooterViewsCount() - 1, null, v);
		// Tapping the sent image opens the album, which shows one picture of one.
		row.findViewById(R.id.right_formclient_row_image).performClick();
		Activity album = follow(im);
		assertEquals(AlbumActivity.class, album.getClass());
		assertEquals("1/1", text(album, R.id.viewpage_photoview_imgnum));
	}

	@Test
	public void theBroadcastQuestionOpensTheFastConsultation() throws Exception {
		loginAs("13900001305", "secret1");
		Activity main = doctorsTab();
		ListView l = list(main);
		// Item 1 of the doctors list holds the broadcast-question button.
		l.getAdapter().getView(1, null, l).findViewById(R.id.doctor_tv_broadcast).performClick();
		IMActivity im = (IMActivity) follow(main);
		waitForRequest("GET /api/consulting/fastConsulting");
		waitForRequest("GET /api/consulting/message/chatHistory");
		assertEquals("广播提问", text(im, R.id.head_tv_title));
		// The empty-chat hint shows the broadcast tips from the system config.
		assertEquals(ConfigurationSettings.getSystemConfig().getConsulBroTips(), text(im, R.id.im_tv_nodata_text));
	}

	/**
	 * Reads a popup field of the chat activity by name through reflection, fails unless the popup
	 * is showing, and returns its content view for tapping.
	 */
	private static View popup(Activity im, String field) throws Exception {
		Field f = IMActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		PopupWindow w = (PopupWindow) f.get(im);
		assertTrue(w.isShowing());
		return w.getContentView();
	}
}
