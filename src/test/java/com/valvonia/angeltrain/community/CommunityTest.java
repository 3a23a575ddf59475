/*
 * Robolectric tests that drive the community screens against the test server the base class
 * provides, then check both the views and the log of requests that server received. Setup data is
 * written straight to the server through postForm, acting as another member with a session from
 * registerAndLogin, before the app under test logs in. UI actions that cause a request are wrapped
 * in andWait, which records the request count, runs the action and blocks until a matching request
 * appears after that count. List helpers read rows through the adapter, not the screen, and feed
 * synthetic touch drags.
 */
package com.valvonia.angeltrain.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.activity.AlbumActivity;
import com.valvonia.angeltrain.community.activity.PostActivity;
import com.valvonia.angeltrain.community.activity.PostDetailActivity;
import com.valvonia.angeltrain.setting.activity.DoctorCircleActivity;
import com.valvonia.angeltrain.setting.activity.MyActivity;
import com.valvonia.angeltrain.setting.activity.MyPostActivity;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.database.entity.UserVO;
import com.valvonia.main.AppTestBase;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;
import com.valvonia.main.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class CommunityTest extends AppTestBase {

	/** Another member acts through the server's own form routes. */
	private static void postForm(Map<String, String> s, String path, String form) throws Exception {
		// The cookie repeats the session id and token that registerAndLogin returned in the map,
		// so the server treats the request as that member's.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/api/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", "JSESSIONID=" + s.get("jsessionId") + "; TOKEN=" + s.get("token"));
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		try (OutputStream o = c.getOutputStream()) {
			o.write(form.getBytes("UTF-8"));
		}
		// A rejected setup request fails here, not later as a missing row.
		assertEquals(200, c.getResponseCode());
		// Reading and closing the response completes the exchange before the test goes on.
		c.getInputStream().close();
	}

	private static void postAs(Map<String, String> s, String type, String content) throws Exception {
		// Content is URL-encoded because it holds non-ASCII text and could hold & or =; the type
		// id goes in raw, so it must already be form-safe, as "f1" and "f2" are.
		postForm(s, "forum/article/send", "forumType.forumTypeId=" + type + "&content=" + URLEncoder.encode(content, "UTF-8"));
	}

	private static void replyAs(Map<String, String> s, String forumId, String content) throws Exception {
		postForm(s, "forum/article/reply", "forum.forumId=" + forumId + "&replyContent=" + URLEncoder.encode(content, "UTF-8"));
	}

	private static MainActivity communityTab() {
		MainActivity main = start(MainActivity.class);
		// Waiting for the list request means the tab's first page has arrived before the caller
		// reads any rows.
		andWait("GET /api/forum/search_info", () -> main.findViewById(R.id.layout_nav_04).performClick());
		return main;
	}

	/** Starts the activity and waits for the request it makes at start. */
	private static <T extends Activity> T opened(String request, java.util.function.Supplier<T> starting) {
		// A lambda cannot assign a local, so the activity comes out through a one-element array;
		// starting it inside andWait counts its start-up request as one made after the baseline.
		Object[] a = new Object[1];
		andWait(request, () -> a[0] = starting.get());
		@SuppressWarnings("unchecked")
		T t = (T) a[0];
		return t;
	}

	/** A finger moving over the view from one height to another. */
	private static void drag(View v, float fromY, float toY) {
		// All events share the down time t; the moves are 10 ms apart and the up comes at t + 110.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten evenly spaced steps, e.g. from 5 to 495 each step moves 49 pixels, so the list
			// sees a steady drag rather than a jump.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, toY, 0));
		idleFor(50);
	}

	private static void pullToRefresh(ListView l) {
		// Jumping to the first row first makes the downward drag start from the list's top.
		l.setSelection(0);
		idleFor(50);
		drag(l, 5, l.getHeight() - 5);
	}

	private static void scrollToEnd(ListView l) {
		// At most eight swipes, so a list that never grows still ends the loop; it stops as soon
		// as the last adapter position is visible.
		for (int i = 0; i < 8 && l.getLastVisiblePosition() < l.getCount() - 1; i++) {
			drag(l, l.getHeight() - 5, 5);
		}
	}

	/** A swipe up from the list's top edge, where even a list with no items has a row to hold. */
	private static void swipeUp(ListView l) {
		drag(l, 1, -200);
	}

	/** Runs the action and waits until the server got a request starting with the given text and its reply was handled. */
	private static void andWait(String request, Runnable action) {
		// Only requests logged after this count are checked, so an identical earlier request
		// cannot satisfy the wait.
		int n = server.requests().size();
		action.run();
		try {
			// A prefix match: "GET /api/forum/search_info" is also met by the "/guest" form of
			// that route.
			waitFor(() -> server.requests().subList(n, server.requests().size()).stream().anyMatch(r -> r.startsWith(request)));
		} catch (AssertionError e) {
			// The message shows the three requests before the baseline and all after it, to show
			// what was asked instead.
			throw new AssertionError("no " + request + " after " + server.requests().subList(Math.max(0, n - 3), server.requests().size()));
		}
		// Extra idle time lets the reply's handler update the views before the caller asserts.
		idleFor(300);
	}

	/** The list's rows without its headers and footers. */
	private static int items(ListView l) {
		// E.g. an adapter count of 18 with one header and one footer gives 16 rows.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The texts of one view of each adapter row of the list. */
	private static String rows(ListView l, int id) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// A null convertView builds a fresh row for each position, so rows scrolled off screen
			// are read too.
			View row = l.getAdapter().getView(i, null, l);
			// Rows without the view, such as headers, footers or other row kinds, are skipped; the
			// trailing '|' lets tests match a whole entry, as in "...|".
			if (row != null && row.findViewById(id) != null) {
				b.append(text(row, id)).append('|');
			}
		}
		return b.toString();
	}

	/** Taps the adapter row whose text view shows the given text. */
	private static void tapRow(ListView l, int id, String shown) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			if (row != null && row.findViewById(id) != null && text(row, id).contains(shown)) {
				// The click uses the adapter position, headers included, which is what
				// performItemClick expects.
				l.performItemClick(row, i, l.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row shows " + shown + " in " + rows(l, id));
	}

	private static void pickInPopup(String name) {
		// The newest popup the application shadow recorded; it must still be showing for the pick
		// to mean anything.
		PopupWindow pop = shadowOf((android.app.Application) app()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		GridView g = (GridView) pop.getContentView().findViewById(R.id.popwin_gview_category);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			View cell = g.getAdapter().getView(i, null, g);
			// The cell's texts are joined and must equal the name exactly, so a partial name
			// matches nothing.
			if (textsOf(cell).equals(name)) {
				g.performItemClick(cell, i, i);
				return;
			}
		}
		throw new AssertionError("no circle " + name);
	}

	/**
	 * Joins the text of every TextView depth-first; a RadioButton is a TextView, so a radio group
	 * yields its button labels run together.
	 */
	private static String textsOf(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(textsOf(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** A picture file of the given size, as a gallery would hand it on. */
	private static Intent picture(int size) throws Exception {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// Seed 1 makes the same pixels each run; setting every fourth pixel in each direction (256
		// pixels at size 64) keeps the PNG from compressing to almost nothing.
		Random r = new Random(1);
		for (int y = 0; y < size; y += 4) {
			for (int x = 0; x < size; x += 4) {
				b.setPixel(x, y, r.nextInt());
			}
		}
		// Written to the app's cache dir and handed on as a file Uri in the intent data, as a
		// gallery result would carry it.
		File f = File.createTempFile("pick", ".png", app().getCacheDir());
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return new Intent().setData(Uri.fromFile(f));
	}

	private static int pictures(PostActivity post) {
		// The grid keeps one add cell after the pictures, even with nine, since the limit test
		// taps position 9 when nine are shown.
		return ((GridView) post.findViewById(R.id.community_report_gview_icon)).getAdapter().getCount() - 1;
	}

	private static void addPicture(PostActivity post, IntentForResult gallery) throws Exception {
		int before = pictures(post);
		// The result is delivered against the same request intent the activity started, as the
		// gallery would return it.
		shadowOf(post).receiveResult(gallery.intent, Activity.RESULT_OK, picture(64));
		// Waits because the picture may be added only after the result is processed.
		waitFor(() -> pictures(post) == before + 1);
	}

	/** Taps the grid's last cell (add), then the dialog's gallery button. */
	private static IntentForResult openGallery(PostActivity post) {
		GridView grid = (GridView) post.findViewById(R.id.community_report_gview_icon);
		int last = grid.getAdapter().getCount() - 1;
		// The last cell is the add cell; tapping it opens the dialog whose openPhones button asks
		// for ACTION_PICK.
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
		ShadowDialog.getLatestDialog().findViewById(R.id.openPhones).performClick();
		IntentForResult i = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, i.intent.getAction());
		return i;
	}

	// ---------------------------------------------------------------- community tab

	@Test
	public void communityTabShowsCirclesBannerPagesAndRefreshes() throws Exception {
		// Seventeen posts in circle f2 give that circle more than one page of 16.
		Map<String, String> other = server.registerAndLogin("13800001102", "pw123456");
		for (int i = 0; i < 17; i++) {
			postAs(other, "f2", "辣妈育儿的第" + i + "个帖子，大家一起聊聊");
		}
		loginAs("13800001101", "pw123456");
		int n = server.requests().size();
		MainActivity main = communityTab();
		// Opening the tab must also fetch the circle types and head images, matched exactly rather
		// than by prefix.
		assertTrue(server.requests().subList(n, server.requests().size()).contains("GET /api/forum/types_and_head_imgs"));
		RadioGroup g = (RadioGroup) main.findViewById(R.id.center_rGp_title);
		// The three circle button labels joined by textsOf.
		assertEquals("热门圈子孕妈交流辣妈育儿", textsOf(g));
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.community_fragment_top)).getChildCount());
		ListView l = (ListView) main.findViewById(R.id.community_main_listview);
		assertTrue(rows(l, R.id.community_tv_item_content).contains("孕28周了"));

		// The third circle button reloads the list with that circle's first page, which holds 16
		// rows.
		andWait("GET /api/forum/search_info", () -> g.getChildAt(2).performClick());
		assertEquals(16, items(l));
		// Removing every row's category leaves nothing only if each row belongs to the chosen
		// circle.
		assertEquals("", rows(l, R.id.community_tv_item_category).replace("辣妈育儿|", ""));
		// Reaching the end asks for the next page and appends it after the 16.
		andWait("GET /api/forum/search_info", () -> scrollToEnd(l));
		assertTrue(items(l) > 16);
		assertTrue(rows(l, R.id.community_tv_item_content).endsWith("分享一下宝宝第一次吃辅食的照片，太可爱了！|"));

		postAs(other, "f2", "刚刚发的辣妈育儿新帖，下拉就能看到");
		// A pull refresh first re-fetches the circle types; the list then falls back to a single
		// page of 16 with the newest post on top.
		andWait("GET /api/forum/types_and_head_imgs", () -> pullToRefresh(l));
		waitFor(() -> items(l) == 16);
		assertTrue(rows(l, R.id.community_tv_item_content).startsWith("刚刚发的辣妈育儿新帖"));
	}

	@Test
	public void guestSeesCommunityThroughGuestFormsAndMustLogInToPost() {
		int n = server.requests().size();
		MainActivity main = communityTab();
		// A guest gets the "/guest" form of both routes.
		assertTrue(server.requests().subList(n, server.requests().size()).containsAll(java.util.Arrays.asList(
				"GET /api/forum/types_and_head_imgs/guest", "GET /api/forum/search_info/guest")));
		assertTrue(items((ListView) main.findViewById(R.id.community_main_listview)) >= 2);
		// Without a login the post button opens WXEntryActivity and starts nothing else.
		main.findViewById(R.id.head_tv_right).performClick();
		assertEquals(WXEntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void unreachableServerShowsCachedCirclesAndPosts() throws Exception {
		loginAs("13800001103", "pw123456");
		// Opening the tab online first lets the app keep circles and posts for the offline run
		// below.
		communityTab();
		offline(() -> {
			MainActivity main = communityTabOffline();
			ListView l = (ListView) main.findViewById(R.id.community_main_listview);
			waitFor(() -> items(l) > 0);
			idleFor(200);
			assertEquals("热门圈子孕妈交流辣妈育儿", textsOf(main.findViewById(R.id.center_rGp_title)));
			assertTrue(rows(l, R.id.community_tv_item_content).contains("孕28周了"));
			// With cached posts the no-data layout stays hidden.
			assertEquals(View.GONE, main.findViewById(R.id.layout_nodata).getVisibility());
			assertEquals(1, ((ViewGroup) main.findViewById(R.id.community_fragment_top)).getChildCount());
		});
	}

	@Test
	public void unreachableServerWithNothingCachedScrollsToTheEnd() {
		offline(() -> {
			MainActivity main = communityTabOffline();
			// No cached data, so the no-data layout shows.
			waitFor(() -> main.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
			ListView l = (ListView) main.findViewById(R.id.community_main_listview);
			// no circles yet, so reaching the end asks for no page
			swipeUp(l);
			assertEquals(0, items(l));
		});
	}

	/** The Community tab of a new main screen, opened while the server is out of reach. */
	private static MainActivity communityTabOffline() {
		// No request can reach the server, so this idles briefly instead of using andWait.
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.layout_nav_04).performClick();
		idleFor(50);
		return main;
	}

	// ---------------------------------------------------------------- new post

	@Test
	public void newPostWithAPictureShowsInTheList() throws Exception {
		loginAs("13800001104", "pw123456");
		MainActivity main = communityTab();
		main.findViewById(R.id.head_tv_right).performClick();
		// Peeking leaves the intent queued for follow while keeping it to hand the result back
		// later.
		IntentForResult toPost = shadowOf(main).peekNextStartedActivityForResult();
		PostActivity post = (PostActivity) follow(main);

		post.findViewById(R.id.community_report_tv_select).performClick();
		pickInPopup("辣妈育儿");
		assertEquals("辣妈育儿", text(post, R.id.community_report_tv_select));
		((EditText) post.findViewById(R.id.community_report_et_content)).setText("我家宝宝今天会翻身了，开心！");
		// The counter shows the text's 14 characters against the 500 limit.
		assertEquals("14/500", text(post, R.id.community_report_tv_size));

		IntentForResult gallery = openGallery(post);
		// A 1600-pixel picture; the saved file below must still be 200 KiB or less.
		shadowOf(post).receiveResult(gallery.intent, Activity.RESULT_OK, picture(1600));
		waitFor(() -> pictures(post) == 1);
		GridView grid = (GridView) post.findViewById(R.id.community_report_gview_icon);
		ImageView flag = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_gview_iv_dflag);
		assertEquals(View.VISIBLE, flag.getVisibility());
		assertNotNull(flag.getDrawable());
		// Exactly one file is kept in IMAGE_FILE_DIR for the one picture.
		File[] kept = new File(UserConstants.IMAGE_FILE_DIR).listFiles();
		assertEquals(1, kept.length);
		assertTrue(kept[0].length() <= 200 * 1024);

		// Sending finishes the post screen with RESULT_OK.
		andWait("POST /api/forum/article/send", () -> post.findViewById(R.id.head_tv_right).performClick());
		assertTrue(post.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		ListView l = (ListView) main.findViewById(R.id.community_main_listview);
		// The shadow does not deliver results by itself, so the test hands RESULT_OK to the main
		// screen, which then reloads the list.
		andWait("GET /api/forum/search_info", () -> shadowOf(main).receiveResult(toPost.intent, Activity.RESULT_OK, null));
		assertTrue(rows(l, R.id.community_tv_item_content).contains("我家宝宝今天会翻身了"));
	}

	@Test
	public void newPostChecksTextCircleAndPictureCount() throws Exception {
		loginAs("13800001105", "pw123456");
		communityTab();
		PostActivity post = start(PostActivity.class);
		EditText content = (EditText) post.findViewById(R.id.community_report_et_content);
		View send = post.findViewById(R.id.head_tv_right);
		// The checks run in order: empty, then 9 characters (too short), 501 (too long, counter
		// "501/500"), then no circle; none reach the server.
		int n = server.requests().size();
		send.performClick();
		assertEquals("发帖内容不能为空", toast());
		content.setText("123456789");
		send.performClick();
		assertEquals("发帖内容长度需在10~500字之间", toast());
		// 501 NUL chars, each replaced by one CJK character.
		content.setText(new String(new char[501]).replace('\0', '字'));
		assertEquals("501/500", text(post, R.id.community_report_tv_size));
		send.performClick();
		assertEquals("发帖内容长度需在10~500字之间", toast());
		content.setText("1234567890");
		send.performClick();
		assertEquals("请选择圈子类型", toast());
		idleFor(200);
		assertEquals(n, server.requests().size());

		GridView grid = (GridView) post.findViewById(R.id.community_report_gview_icon);
		// With no pictures, cell 0 is the add cell.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		View camButton = ShadowDialog.getLatestDialog().findViewById(R.id.openCamera);
		camButton.performClick();
		// The camera is refused while external storage is not mounted; once mounted the same
		// button starts the camera.
		assertEquals("未找到存储卡,无法存储照片", toast());
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		camButton.performClick();
		IntentForResult camera = shadowOf(post).getNextStartedActivityForResult();
		// The test writes a picture at the camera's output path, so the RESULT_OK with null data
		// finds a real file there.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new File(out.getPath()).delete();
		new File(picture(64).getData().getPath()).renameTo(new File(out.getPath()));
		shadowOf(post).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> pictures(post) == 1);
		IntentForResult gallery = openGallery(post);
		// Eight gallery picks after the camera shot make nine.
		for (int i = 1; i < 9; i++) {
			addPicture(post, gallery);
		}
		// Position 9 is the add cell at nine pictures; it only shows a toast and starts nothing.
		grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 9);
		assertEquals("最多只能上传9张图片", toast());
		assertNull(shadowOf(post).getNextStartedActivityForResult());

		// a session the server no longer knows: its message, and the post stays open
		post.findViewById(R.id.community_report_tv_select).performClick();
		pickInPopup("孕妈交流");
		// The stored user gets a session id the server does not know, so the send is rejected.
		UserVO user = ConfigurationSettings.getCurrentLoginUser();
		user.setJsessionId("stale");
		ConfigurationSettings.setCurrentLoginUser(user);
		andWait("POST /api/forum/article/send", () -> send.performClick());
		assertEquals("登录超时,请重新登录", toast());
		assertFalse(post.isFinishing());
		// After the rejection the send button can be pressed again.
		assertTrue(send.isClickable());
	}

	// ---------------------------------------------------------------- post detail

	@Test
	public void postDetailShowsThePostItsRepliesAndMore() throws Exception {
		Map<String, String> other = server.registerAndLogin("13800001106", "pw123456");
		// Ten replies to post p1 before the viewer logs in.
		for (int i = 0; i < 10; i++) {
			replyAs(other, "p1", "第" + i + "条回复");
		}
		loginAs("13800001107", "pw123456");
		MainActivity main = communityTab();
		ListView l = (ListView) main.findViewById(R.id.community_main_listview);
		tapRow(l, R.id.community_tv_item_content, "孕28周了");
		PostDetailActivity detail = opened("GET /api/forum/view", () -> (PostDetailActivity) follow(main));
		ListView d = (ListView) detail.findViewById(R.id.postdetail_listview);
		assertTrue(rows(d, R.id.postdetail_tv_item_content).startsWith("孕28周了"));
		// The first page holds eleven rows; scrolling to the end fetches more replies.
		assertEquals(11, items(d));
		andWait("GET /api/forum/more_reply", () -> scrollToEnd(d));
		assertTrue(items(d) > 11);
		// Reply rows use community_tv_item_content, unlike the post row's
		// postdetail_tv_item_content.
		assertTrue(rows(d, R.id.community_tv_item_content).contains("第9条回复|"));
	}

	@Test
	public void replyToThePostAndToAFloorWithItsChecks() throws Exception {
		loginAs("13800001108", "pw123456");
		// The param_ID extra picks the post to show.
		PostDetailActivity detail = opened("GET /api/forum/view", () -> start(PostDetailActivity.class, new Intent().putExtra("param_ID", "p2")));
		ListView d = (ListView) detail.findViewById(R.id.postdetail_listview);
		EditText box = (EditText) detail.findViewById(R.id.comm_et_sendcontent);
		View send = detail.findViewById(R.id.comm_tv_sendbtn);
		int n = server.requests().size();
		// An empty reply, then one of 151 characters, are both refused without a request.
		send.performClick();
		assertEquals("回复内容不能为空", toast());
		box.setText(new String(new char[151]).replace('\0', '字'));
		send.performClick();
		assertEquals("回帖内容长度需在150字之间", toast());
		assertEquals(n, server.requests().size());

		box.setText("好可爱的宝宝");
		int before = items(d);
		// A sent reply shows a toast, clears the box and adds one row.
		andWait("POST /api/forum/article/reply", () -> send.performClick());
		assertEquals("回复成功", toast());
		assertEquals("", box.getText().toString());
		assertEquals(before + 1, items(d));

		tapRow(d, R.id.community_tv_item_content, "好可爱的宝宝");
		// Tapping a reply sets the hint to "回复", the floor number, then "...".
		assertTrue(box.getHint().toString().matches("回复\\d+楼..."));
		box.setText("谢谢夸奖");
		andWait("POST /api/forum/article/reply", () -> send.performClick());
		assertEquals(before + 2, items(d));
		// The first pass checks the row added locally; the refresh then reloads from the server,
		// and the second pass checks the same row as the server returned it.
		for (int pass = 0; pass < 2; pass++) {
			// Adapter position before + 2 is that of the newest reply.
			View last = d.getAdapter().getView(before + 2, null, d);
			assertEquals("谢谢夸奖", text(last, R.id.community_tv_item_content));
			assertEquals("好可爱的宝宝", text(last, R.id.community_tv_item_pcontent));
			// as the server keeps it
			andWait("GET /api/forum/view", () -> pullToRefresh(d));
		}
	}

	@Test
	public void guestCannotReply() {
		PostDetailActivity detail = opened("GET /api/forum/view", () -> start(PostDetailActivity.class, new Intent().putExtra("param_ID", "p2")));
		((EditText) detail.findViewById(R.id.comm_et_sendcontent)).setText("游客来回复");
		int n = server.requests().size();
		detail.findViewById(R.id.comm_tv_sendbtn).performClick();
		// A guest's send opens WXEntryActivity and sends no request.
		assertEquals(WXEntryActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		idleFor(200);
		assertEquals(n, server.requests().size());
	}

	@Test
	public void postThatFailedToLoadKeepsLoadingMore() {
		// Assigned inside the lambda, hence the array; the wait lasts until the failed load's
		// dialog has closed.
		PostDetailActivity[] detail = new PostDetailActivity[1];
		offline(() -> {
			detail[0] = start(PostDetailActivity.class, new Intent().putExtra("param_ID", "p2"));
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
		ListView d = (ListView) detail[0].findViewById(R.id.postdetail_listview);
		// nothing shown, yet each swipe loads more as the last one ended
		for (int i = 0; i < 2; i++) {
			andWait("GET /api/forum/more_reply", () -> swipeUp(d));
		}
		assertEquals(0, items(d));
	}

	@Test
	public void praiseFavouriteAndPictureOfAPost() throws Exception {
		loginAs("13800001109", "pw123456");
		PostDetailActivity detail = opened("GET /api/forum/view", () -> start(PostDetailActivity.class, new Intent().putExtra("param_ID", "p2")));
		ListView d = (ListView) detail.findViewById(R.id.postdetail_listview);
		// Child 1 of the list holds the post's buttons; the same praise route both adds and
		// removes, as the two toasts show.
		andWait("GET /api/forum/praise", () -> d.getChildAt(1).findViewById(R.id.postdetail_tv_item_praise).performClick());
		assertEquals("点赞成功", toast());
		andWait("GET /api/forum/praise", () -> d.getChildAt(1).findViewById(R.id.postdetail_tv_item_praise).performClick());
		assertEquals("已取消点赞", toast());
		View collection = d.getChildAt(1).findViewById(R.id.postdetail_tv_item_collection);
		// Inside the action the reply has not been handled yet, so this checks the state while the
		// request is pending.
		andWait("GET /api/personal/favorite", () -> {
			collection.performClick();
			// while pending the favourite, not praise, takes no second tap
			assertFalse(collection.isClickable());
			assertTrue(d.getChildAt(1).findViewById(R.id.postdetail_tv_item_praise).isClickable());
		});
		assertEquals("收藏成功", toast());
		andWait("GET /api/personal/favorite", () -> d.getChildAt(1).findViewById(R.id.postdetail_tv_item_collection).performClick());
		assertEquals("已取消收藏", toast());

		// Opening the first picture starts AlbumActivity at index "0" with the post's one picture
		// name.
		d.getChildAt(1).findViewById(R.id.postdetail_image_one).performClick();
		Intent album = shadowOf(detail).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("0", album.getStringExtra(AlbumActivity.INTENT_PARAM_INDEX));
		assertEquals(1, album.getStringArrayListExtra(AlbumActivity.INTENT_PARAM_NAME).size());
	}

	// ---------------------------------------------------------------- my posts, doctor circle

	@Test
	public void myPostsListsPublishedAndRepliedAndOpensAPost() throws Exception {
		// The same number creates a post and a reply through the server, then logs into the app.
		Map<String, String> me = server.registerAndLogin("13800001110", "pw123456");
		postAs(me, "f1", "这是我自己发布的一个帖子哦");
		replyAs(me, "p2", "我回复的内容");
		loginAs("13800001110", "pw123456");
		MyActivity my = start(MyActivity.class);
		my.findViewById(R.id.setting_layout_post).performClick();
		MyPostActivity mine = opened("GET /api/personal/myForumList", () -> (MyPostActivity) follow(my));
		ViewGroup pager = (ViewGroup) mine.findViewById(R.id.viewpager_my);
		// The pager holds two pages, published first and replied second.
		waitFor(() -> pager.getChildCount() == 2);
		ListView published = (ListView) pager.getChildAt(0).findViewById(R.id.viewpager_listview);
		ListView replied = (ListView) pager.getChildAt(1).findViewById(R.id.viewpager_listview);
		waitFor(() -> items(published) == 1 && items(replied) == 1);
		assertEquals("这是我自己发布的一个帖子哦|", rows(published, R.id.community_tv_item_content));
		assertTrue(rows(replied, R.id.community_tv_item_content).startsWith("分享一下宝宝第一次吃辅食"));
		// The second tab is selected before the replied list is tapped.
		mine.findViewById(R.id.tab_rb_02).performClick();
		tapRow(replied, R.id.community_tv_item_content, "分享一下宝宝第一次吃辅食");
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
		// The tapped row opens the post that was replied to, p2.
		assertEquals("p2", open.getStringExtra("param_ID"));
	}

	@Test
	public void doctorCircleListsPostsAndPullReloads() throws Exception {
		Map<String, String> other = server.registerAndLogin("13800001112", "pw123456");
		loginAs("13800001111", "pw123456");
		// The doctor circle loads its list from the same search route as the community tab.
		DoctorCircleActivity circle = opened("GET /api/forum/search_info", () -> start(DoctorCircleActivity.class));
		ListView l = (ListView) circle.findViewById(R.id.mydoctor_listview);
		assertTrue(rows(l, R.id.community_tv_item_content).contains("孕28周了"));

		// the first page again, not the next one appended
		postAs(other, "f1", "医生圈里下拉刷新就能看到的新帖");
		andWait("GET /api/forum/search_info", () -> pullToRefresh(l));
		assertTrue(rows(l, R.id.community_tv_item_content).contains("医生圈里下拉刷新就能看到的新帖"));
	}
}
