/*
 * Robolectric tests of the home fragment inside MainActivity. They cover a logged-in user whose
 * baby was saved straight on the server, a guest, and a run with the base URL pointed at a closed
 * port. A logged-in user sees the baby, grids of online and expert doctors, and a list that
 * switches between articles and posts, each opening its detail screen. A guest is sent to the
 * login screen, and a failed load still hides the progress and leaves empty lists. The tests wait
 * on request counts matched by prefix, and pull drives the refresh with raw touch events.
 */
package com.valvonia.angeltrain.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valvonia.angeltrain.book.activity.BookDetailActivity;
import com.valvonia.angeltrain.book.fragment.BabyBookFragment;
import com.valvonia.angeltrain.community.activity.PostDetailActivity;
import com.valvonia.angeltrain.community.fragment.BabyCommunityFragment;
import com.valvonia.angeltrain.doctors.activity.DoctorDetailActivity;
import com.valvonia.angeltrain.doctors.activity.ProfessorDoctorDetailActivity;
import com.valvonia.angeltrain.home.fragment.HomeFragment;
import com.valvonia.angeltrain.setting.activity.MessageManagerActivity;
import com.valvonia.angeltrain.setting.activity.MyActivity;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.database.entity.UserVO;
import com.valvonia.main.AppTestBase;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;
import com.valvonia.main.wxapi.WXEntryActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

	/**
	 * The counter is static, so every phone() call within one run gets a new number, across tests
	 * as well.
	 */
	private static int sPhone = 0;

	private static String phone() {
		// The counter is pre-incremented, so the first call ends in 0001; %04d pads it to four
		// digits.
		return "1380010" + String.format("%04d", ++sPhone);
	}

	/** Saves a baby on the server for the user, as the baby screen of another device would. */
	private static void addBaby(UserVO u, String query) throws Exception {
		// The query is appended as it stands, so callers must pass it already URL-encoded.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/api/personal/saveBaby?" + query).openConnection();
		// The session id and token of the logged-in UserVO go in the cookie, so the server files
		// the baby under that user.
		c.setRequestProperty("Cookie", "JSESSIONID=" + u.getJsessionId() + ";TOKEN=" + u.getToken());
		// getResponseCode is what sends the request; anything other than 200 fails the test.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	private static int count(String startOfLine) {
		// Matches by prefix, so request lines with query strings still count.
		return (int) server.requests().stream().filter(r -> r.startsWith(startOfLine)).count();
	}

	private static HomeFragment home(MainActivity main) {
		// Takes the first HomeFragment among the activity's fragments; get() throws if there is
		// none.
		return (HomeFragment) main.getFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
	}

	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Uses dispatchTouchEvent, so the events pass through the list's normal dispatch. The
		// finger goes down at y 10 and jumps to 300.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
		// Eight more moves, at 320, 360 and so on up to 600, all stamped t + 20, then UP at 600.
		for (int y = 320; y <= 600; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void homeTabShowsBabyDoctorsArticlesAndPosts() throws Exception {
		UserVO u = loginAs(phone(), "secret1");
		addBaby(u, "name=%E8%B1%86%E8%B1%86&birthday=2025-01-02&gender=0");
		int before = count("GET /api/homeAppController/queryForumList");
		MainActivity main = start(MainActivity.class);
		// The forum list request is the sign that home has loaded; the extra 500 ms lets its
		// answers be handled.
		waitFor(() -> count("GET /api/homeAppController/queryForumList") > before);
		idleFor(500);
		View root = home(main).getView();
		assertEquals("豆豆", text(root, R.id.home_tv_head_baby_text));

		ViewPager online = (ViewPager) root.findViewById(R.id.home_head_viewpager_01);
		GridView grid = (GridView) online.getChildAt(0).findViewById(R.id.viewpager_home_gridview);
		assertEquals(2, grid.getAdapter().getCount());	// the 2 online doctors
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.home_single_container).performClick();
		Intent doctor = shadowOf(main).getNextStartedActivity();
		assertEquals(DoctorDetailActivity.class.getName(), doctor.getComponent().getClassName());
		((RadioButton) root.findViewById(R.id.home_head_rb_02_02)).setChecked(true);
		ViewPager experts = (ViewPager) root.findViewById(R.id.home_head_viewpager_02);
		assertEquals(View.VISIBLE, experts.getVisibility());
		assertEquals(View.GONE, online.getVisibility());
		GridView expertGrid = (GridView) experts.getChildAt(0).findViewById(R.id.viewpager_home_gridview);
		assertEquals(1, expertGrid.getAdapter().getCount());
		expertGrid.getAdapter().getView(0, null, expertGrid).findViewById(R.id.home_single_container).performClick();
		Intent expert = shadowOf(main).getNextStartedActivity();
		assertEquals(ProfessorDoctorDetailActivity.class.getName(), expert.getComponent().getClassName());
		assertEquals("陈华", expert.getStringExtra("param_name"));

		ListView list = (ListView) root.findViewById(R.id.home_head_listview);
		// With the first radio left as it is, the head list holds five articles; the first opens a
		// book detail.
		assertEquals(5, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Activity detail = follow(main);
		assertEquals(BookDetailActivity.class, detail.getClass());

		((RadioButton) root.findViewById(R.id.home_head_rb_02)).setChecked(true);
		// After home_head_rb_02 is checked, the same list's first item opens a post detail
		// instead.
		list.performItemClick(null, 0, 0);
		assertEquals(PostDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		assertNotNull(((ImageView) root.findViewById(R.id.home_iv_head_topleft)).getDrawable());
		assertNotNull(((ImageView) root.findViewById(R.id.home_iv_head_top_alarm)).getDrawable());
		// The third pager's parent container stays hidden.
		assertEquals(View.GONE, ((View) root.findViewById(R.id.home_head_viewpager_03).getParent()).getVisibility());
		root.findViewById(R.id.home_iv_head_topleft).performClick();
		assertEquals(MyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		root.findViewById(R.id.home_iv_head_top_alarm).performClick();
		Intent reminders = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageManagerActivity.class.getName(), reminders.getComponent().getClassName());
		// Builds and destroys the reminder screen with the captured intent. Its destroy must take
		// it off ActivityManager's stack.
		ActivityController<MessageManagerActivity> closed = Robolectric.buildActivity(MessageManagerActivity.class, reminders).setup().destroy();
		assertFalse("a closed reminder screen leaves the app's stack", ActivityManager.getActivityStack().contains(closed.get()));

		int books = count("GET /api/homeAppController/queryInformationList");
		// A pull on the home list must send another article-list request.
		pull((ListView) root.findViewById(R.id.home_listview));
		waitFor(() -> count("GET /api/homeAppController/queryInformationList") > books);

		// With posts selected, "more" shows the community fragment; with the first radio selected,
		// it shows the book fragment.
		root.findViewById(R.id.home_head_tv_bookandcommunity_more).performClick();
		idleFor(200);
		assertTrue(main.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BabyCommunityFragment && f.isVisible()));
		((RadioButton) root.findViewById(R.id.home_head_rb_01)).setChecked(true);
		root.findViewById(R.id.home_head_tv_bookandcommunity_more).performClick();
		idleFor(200);
		assertTrue(main.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BabyBookFragment && f.isVisible()));
	}

	@Test
	public void aGuestSeesTheAddBabyHintAndIsAskedToLogIn() {
		int before = count("GET /api/homeAppController/readDefaultBaby");
		MainActivity main = start(MainActivity.class);
		// Waits until at least two more default-baby requests have been recorded.
		waitFor(() -> count("GET /api/homeAppController/readDefaultBaby") >= before + 2);
		idleFor(500);
		View root = home(main).getView();
		assertEquals(app().getString(R.string.baby_home_default_hint), text(root, R.id.home_tv_head_baby_text));
		assertEquals(View.GONE, root.findViewById(R.id.home_tv_head_baby_birth).getVisibility());
		assertEquals("", MainActivity.defaultBabyId);

		root.findViewById(R.id.home_iv_head_topleft).performClick();
		assertEquals(WXEntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The top-left tap queued only the login screen, so nothing else was started.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		root.findViewById(R.id.home_layout_head_babyrecord).performClick();
		assertEquals(WXEntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		int babies = count("GET /api/homeAppController/readDefaultBaby");
		pull((ListView) root.findViewById(R.id.home_listview));
		// A pull asks for the default baby again.
		waitFor(() -> count("GET /api/homeAppController/readDefaultBaby") > babies);
	}

	@Test
	public void withTheServerUnreachableHomeStillEndsItsLoading() {
		String base = ConfigurationSettings.HTTP_BASE_URL;
		MainActivity main;
		try {
			// Port 1 on loopback, so every request fails. The finally block restores the base URL
			// so later requests reach the server again.
			ConfigurationSettings.HTTP_BASE_URL = "http://127.0.0.1:1/api/";
			main = start(MainActivity.class);
			String fail = app().getString(R.string.communication_fail);
			// The app's toast uses its own view, so the text is read from tv_common_toast_text
			// rather than from the toast's message.
			waitFor(() -> ShadowToast.getLatestToast() != null && fail.equals(text(ShadowToast.getLatestToast().getView(), R.id.tv_common_toast_text)));
			idleFor(300);
			// Loading must end with the progress hidden and the head list empty.
			assertTrue(!home(main).isProgressShowing());
			assertEquals(0, ((ListView) home(main).getView().findViewById(R.id.home_head_listview)).getAdapter().getCount());
		} finally {
			ConfigurationSettings.HTTP_BASE_URL = base;
		}
		// With the base URL restored, a pull must send a new forum-list request.
		int lists = count("GET /api/homeAppController/queryForumList");
		pull((ListView) home(main).getView().findViewById(R.id.home_listview));
		waitFor(() -> count("GET /api/homeAppController/queryForumList") > lists);
	}
}
