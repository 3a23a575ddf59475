/*
 * Tests the app shell: startup work done by the application, and the splash screen's guide pages,
 * config fetch, guest login, version check, update dialog and install audit. It also covers the
 * main activity's tabs and double-back exit, the relogin dialog for a session the server does not
 * know, switching environment, DAO round trips and base64. Several tests change static state:
 * `ConfigurationSettings` fields, `MainActivity` and `UserConstants` flags, and the server's
 * latest version. Each of those tests puts the state back in a finally block so later tests start
 * from the defaults. The private helpers at the end find the pager's start button, the one visible
 * fragment, and a showing dialog; they also count exact request lines, list SQLite tables and
 * build entity objects.
 */
package com.valvonia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvonia.angeltrain.book.dao.BookDAO;
import com.valvonia.angeltrain.book.dao.SearchHistoryDAO;
import com.valvonia.angeltrain.book.fragment.BabyBookFragment;
import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.angeltrain.comm.dao.IMMessageDAO;
import com.valvonia.angeltrain.comm.model.IMMessageInfo;
import com.valvonia.angeltrain.community.dao.CommunityDAO;
import com.valvonia.angeltrain.community.fragment.BabyCommunityFragment;
import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.angeltrain.doctors.dao.DoctorDAO;
import com.valvonia.angeltrain.doctors.fragment.BabyDoctorFragment;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.angeltrain.home.fragment.HomeFragment;
import com.valvonia.angeltrain.setting.activity.BabyInformationActivity;
import com.valvonia.angeltrain.setting.activity.EnvChangeActivity;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.angeltrain.setting.model.UserInfo;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.database.entity.SearchHistoryVO;
import com.valvonia.base.common.database.entity.UserVO;
import com.valvonia.base.common.service.LogcatService;
import com.valvonia.base.common.util.Encrypt64String;
import com.valvonia.main.test.EncryTest;
import com.valvonia.main.wxapi.WXEntryActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ShellTest extends AppTestBase {

	@Test
	public void firstLaunchSetsUpAndShowsGuidePagesWhoseLastButtonOpensMain() {
		// Removing the flag that `laterLaunch` set to false makes this run behave as a first
		// launch.
		prefs().edit().remove("app_first_lauch").commit();
		BaseApplication a = BaseApplication.getInstance();
		// The application's startup has already started `LogcatService`.
		assertEquals(LogcatService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals(org.OpenUDID.OpenUDID_manager.getOpenUDID(), a.getVID());

		Activity splash = start(SplashActivity.class);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager_topfragment);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// There are four guide pages, so index 3, used below, is the last one.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.GONE, startButton(pager).getVisibility());
		// The flag is written false during this launch, so the next launch skips the guide.
		assertFalse(prefs().getBoolean("app_first_lauch", true));
		// Advancing the looper by 3.5 s passes the point where a splash without the guide jumps on
		// by itself, as seen where this same wait finishes the splash.
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertNull("the guide waits for its button", shadowOf(splash).peekNextStartedActivity());

		// Passing false switches the page without animation, so one idle is enough to settle it.
		pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper();
		View start = startButton(pager);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.class, follow(splash).getClass());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashStoresConfigAndLogsInAGuest() {
		Activity splash = start(SplashActivity.class);
		// The wait covers three separate results of the splash's requests: the config is stored,
		// the guest is logged in as status "2", and the version is stored.
		waitFor(() -> ConfigurationSettings.getSystemConfig() != null && "2".equals(ConfigurationSettings.getUserLoginStatus())
				&& ConfigurationSettings.getAppVersion() != null);
		assertEquals("您的问题将广播给在线医生，请详细描述宝宝的情况", ConfigurationSettings.getSystemConfig().getConsulBroTips());
		assertEquals("医生很专业，回复很及时", ConfigurationSettings.getSystemConfig().getEstimateTemplate());
		UserVO guest = ConfigurationSettings.getCurrentLoginUser();
		// Type "12" marks a guest.
		assertEquals("12", guest.getType());
		assertNotNull(guest.getOpenId());
		assertTrue(ConfigurationSettings.isTouristUser());
		assertNull("same version: no dialog", ShadowDialog.getLatestDialog());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void splashLogsInAGuestOnlyWhenNobodyIsLoggedInOrTheServerChanged() throws Exception {
		UserVO user = loginAs("13800000801", "secret1");
		// Storing the current domain as "http_domain" marks the server as unchanged, so the
		// logged-in user is kept.
		prefs().edit().putString("http_domain", ConfigurationSettings.HTTP_DOMAINNAME).commit();
		int guests = count("POST /api/register/guest/add");
		start(SplashActivity.class);
		waitForRequest("GET /api/version/read_version");
		waitForRequest("GET /api/sys/init_config");
		// `waitForRequest` also idles for 300 ms after each match, which gives a stray guest
		// request time to arrive before this count is compared.
		assertEquals(guests, count("POST /api/register/guest/add"));
		assertEquals(user.getUserId(), ConfigurationSettings.getUserId());
		assertEquals("1", ConfigurationSettings.getUserLoginStatus());

		// a stored domain other than the current one clears the user, and a guest logs in
		prefs().edit().putString("http_domain", "http://other.example").commit();
		start(SplashActivity.class);
		// Exactly one more guest request is expected, and the wait ends only once the new login
		// status is set as well.
		waitFor(() -> count("POST /api/register/guest/add") == guests + 1 && "2".equals(ConfigurationSettings.getUserLoginStatus()));
		assertEquals("12", ConfigurationSettings.getUserType());
		// The splash stores the current domain, so the next launch sees an unchanged server.
		assertEquals(ConfigurationSettings.HTTP_DOMAINNAME, prefs().getString("http_domain", null));
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() {
		try {
			server.setLatestVersion("1.1", false);
			Activity splash = start(SplashActivity.class);
			Dialog d = waitForDialog(R.id.dlg_version_content);
			// The text is read through the content view's root, because only the dialog is at hand
			// and not an activity.
			assertEquals("新版本 1.1", text(d.findViewById(R.id.dlg_version_content).getRootView(), R.id.dlg_version_content));
			// The dialog cannot be cancelled, so back cannot dismiss it.
			assertFalse(shadowOf(d).isCancelable());
			ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
			assertNull("the dialog stops the timed jump", shadowOf(splash).peekNextStartedActivity());
			// Cancelling a non-forced update closes the dialog and goes on to the main screen.
			d.findViewById(R.id.dlg_version_cancle).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(d.isShowing());
			assertEquals(MainActivity.class, follow(splash).getClass());

			// forced: no cancel; update opens the setup address under the server's domain
			server.setLatestVersion("2.0", true);
			splash = start(SplashActivity.class);
			d = waitForDialog(R.id.dlg_version_content);
			// A forced update hides the cancel button.
			assertEquals(View.GONE, d.findViewById(R.id.dlg_version_cancle).getVisibility());
			d.findViewById(R.id.dlg_version_sure).performClick();
			Intent view = shadowOf(splash).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(ConfigurationSettings.HTTP_DOMAINNAME + "/download/app.apk", view.getDataString());
			// After update is tapped the forced dialog stays shown, so the app cannot be entered.
			assertTrue(d.isShowing());
		} finally {
			// Version "1" matches the app, so later tests see no dialog.
			server.setLatestVersion("1", false);
		}
	}

	@Test
	public void aNewVersionReportedAfterTheTimedJumpShowsNoDialog() {
		try {
			SplashActivity splash = start(SplashActivity.class);
			ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
			assertTrue(splash.isFinishing());
			server.setLatestVersion("1.1", false);
			// The version check is run again directly, after the splash has already finished.
			splash.checkVersionUrl();
			// The wait ends only when the new version is stored, which proves the response was
			// handled before the absence of a dialog is checked.
			waitFor(() -> ConfigurationSettings.getAppVersion() != null && "1.1".equals(ConfigurationSettings.getAppVersion().getVersionCode()));
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			server.setLatestVersion("1", false);
		}
	}

	@Test
	public void theSameVersionWithMoreDotsShowsNoUpdateDialog() {
		try {
			server.setLatestVersion("1.0.0", false);
			start(SplashActivity.class);
			waitFor(() -> ConfigurationSettings.getAppVersion() != null && "1.0.0".equals(ConfigurationSettings.getAppVersion().getVersionCode()));
			assertNull("1.0.0 is the app's 1.0", ShadowDialog.getLatestDialog());
		} finally {
			server.setLatestVersion("1", false);
		}
	}

	@Test
	public void launchBroadcastSendsTheAudit() {
		prefs().edit().remove("app_first_lauch").commit();
		// Audits are appended in order, so index `before` is the first audit sent by this launch.
		int before = server.audits().size();
		start(SplashActivity.class);
		waitFor(() -> server.audits().size() > before);
		Map<String, String> audit = server.audits().get(before);
		assertEquals(BaseApplication.getInstance().getVID(), audit.get("clientId"));
		assertEquals("INSTALL_START", audit.get("auditTypeEnum"));
		assertEquals("baidu", audit.get("promoteChannelKey"));
		assertEquals("1.0", audit.get("clientVersion"));
	}

	@Test
	public void mainTabsSwitchTheBabyTabSendsAGuestToLoginAndBackTwiceExits() {
		MainActivity main = start(MainActivity.class);
		ShadowLooper.idleMainLooper();
		assertEquals(HomeFragment.class, shown(main).getClass());
		// These three arrays run in parallel by index. Nav 02 is left out and tested after the
		// loop. The last entry returns to the home tab, so it is still shown when the baby tab is
		// tapped next.
		int[] navs = { R.id.layout_nav_01, R.id.layout_nav_03, R.id.layout_nav_04, R.id.layout_nav_05 };
		Class<?>[] tabs = { BabyDoctorFragment.class, BabyBookFragment.class, BabyCommunityFragment.class, HomeFragment.class };
		int[] labels = { R.id.index_nav_tv_01, R.id.index_nav_tv_03, R.id.index_nav_tv_04, R.id.index_nav_tv_05 };
		// A selected tab's label turns this colour.
		int green = app().getResources().getColor(R.color.text_green);
		for (int i = 0; i < navs.length; i++) {
			main.findViewById(navs[i]).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(tabs[i], shown(main).getClass());
			assertEquals(green, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
		}

		main.findViewById(R.id.layout_nav_02).performClick();
		ShadowLooper.idleMainLooper();
		// A guest tapping the baby tab is sent to `WXEntryActivity`, and the shown tab does not
		// change.
		assertEquals(WXEntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(HomeFragment.class, shown(main).getClass());

		// The first back only shows the toast; the second one, sent straight after, finishes the
		// activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再次点击，退出当前应用程序", toast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void babyTabOfAUserWithoutBabyOpensBabyInformation() throws Exception {
		// These statics outlive any single `MainActivity`, so they are reset to make the wait
		// below depend on this test's own request.
		MainActivity.isGetSuccess = false;
		MainActivity.defaultBabyId = "";
		loginAs("13800000802", "secret1");
		MainActivity main = start(MainActivity.class);
		waitForRequest("GET /api/homeAppController/readDefaultBaby");
		waitFor(() -> MainActivity.isGetSuccess);
		main.findViewById(R.id.layout_nav_02).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BabyInformationActivity.class.getName(), next.getComponent().getClassName());
		// The baby-information screen is opened with this action string.
		assertEquals("com.valvonia.angle.baby.change", next.getAction());
	}

	@Test
	public void staleSessionShowsTheReloginDialogWhoseConfirmOpensLogin() {
		// The server knows neither this session nor this token, so the first request that needs
		// them fails as timed out.
		UserVO stale = new UserVO();
		stale.setUserId("u-stale");
		stale.setOpenId("o-stale");
		stale.setType("1");
		stale.setPhone("13800000803");
		stale.setJsessionId("unknown-session");
		stale.setToken("unknown-token");
		ConfigurationSettings.setCurrentLoginUser(stale);
		ConfigurationSettings.setUserLoginStatus("1");
		try {
			MainActivity main = start(MainActivity.class);
			ShadowLooper.idleMainLooper();
			// Opening the personal screen from the home header sends the request that fails.
			main.findViewById(R.id.home_iv_head_topleft).performClick();
			Activity my = follow(main);
			Dialog d = waitForDialog(R.id.dlg_selector_content);
			assertEquals("登录超时,请重新登录", text(d.findViewById(R.id.dlg_selector_content).getRootView(), R.id.dlg_selector_content));
			// Only one button is shown, and it leads to login.
			assertEquals(View.GONE, d.findViewById(R.id.dlg_selector_item1).getVisibility());
			assertFalse("back must not close it unanswered", shadowOf(d).isCancelable());
			d.findViewById(R.id.dlg_selector_item2).performClick();
			assertEquals(WXEntryActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
			// Both the main screen and the personal screen are finished.
			assertTrue(main.isFinishing() && my.isFinishing());
			// The login status drops to "0" and the type to guest, but the stored phone is kept.
			assertEquals("0", ConfigurationSettings.getUserLoginStatus());
			assertEquals("12", ConfigurationSettings.getUserType());
			assertEquals("13800000803", ConfigurationSettings.getCurrentLoginUser().getPhone());
			// The flag is static, so the finally block clears it for later tests.
			assertTrue(UserConstants.isInterfaceTimeOut);
		} finally {
			UserConstants.isInterfaceTimeOut = false;
		}
	}

	@Test
	public void choosingAnEnvironmentStoresItAndLogsOut() throws Exception {
		// Both addresses are static and the chosen environment is written to prefs, so all three
		// are put back in the finally block.
		String domain = ConfigurationSettings.HTTP_DOMAINNAME;
		String base = ConfigurationSettings.HTTP_BASE_URL;
		try {
			loginAs("13800000804", "secret1");
			MainActivity main = start(MainActivity.class);
			EnvChangeActivity env = start(EnvChangeActivity.class);
			// Nothing is checked when the screen opens.
			assertEquals(-1, ((android.widget.RadioGroup) env.findViewById(R.id.env_rg_container)).getCheckedRadioButtonId());
			env.findViewById(R.id.env_rb_02).performClick();
			assertEquals(ConfigurationSettings.HTTP_CYCS_URL, prefs().getString("env_url", null));
			// The API base is the chosen address plus "/api/".
			assertEquals(ConfigurationSettings.HTTP_CYCS_URL + "/api/", ConfigurationSettings.HTTP_BASE_URL);
			assertEquals("0", ConfigurationSettings.getUserLoginStatus());
			assertTrue(ConfigurationSettings.isTouristUser());
			assertTrue(env.isFinishing());
			// The main screen finishes too, as part of logging out.
			assertTrue(main.isFinishing());
		} finally {
			ConfigurationSettings.HTTP_DOMAINNAME = domain;
			ConfigurationSettings.HTTP_BASE_URL = base;
			prefs().edit().putString("env_url", domain).commit();
		}
	}

	@Test
	public void daosStoreAndReadBackRows() throws Exception {
		List<String> tables = tables();
		for (String t : Arrays.asList("USER_INFO", "SEARCH_HISTORY", "DOCTOR", "BOOK", "COMMUNITY", "IM_MESSAGE")) {
			assertTrue(t + " in " + tables, tables.contains(t));
		}
		UserVO me = loginAs("13800000805", "secret1");
		UserInfo info = new UserInfo();
		info.setUserId(me.getUserId());
		info.setName("妈妈");
		info.setPhone("13800000805");
		new UserDAO().saveOrUpdateUser(info);
		assertEquals("妈妈", new UserDAO().getUserMeByID().getName());

		DoctorDAO doctors = new DoctorDAO();
		// The doctors are saved under two groups, "8" and "3".
		doctors.saveOrUpdateDoctors(Arrays.asList(doctor("d1", "王医生"), doctor("d2", "李医生")), "8");
		doctors.saveOrUpdateDoctors(Arrays.asList(doctor("d3", "张专家")), "3");
		List<DoctorsInfo> eights = doctors.queryAllDoctorsByTimeDesc("8");
		// Within a list, the row saved later comes first, so d2 precedes d1. The query without a
		// group returns all three.
		assertEquals(Arrays.asList("李医生", "王医生"), Arrays.asList(eights.get(0).getName(), eights.get(1).getName()));
		assertEquals(3, doctors.queryAllDoctorsByTimeDesc().size());

		BooklistContent book = new BooklistContent();
		book.setInfoId("i1");
		book.setTitle("辅食添加");
		new BookDAO().saveOrUpdateCommunity(Arrays.asList(book), "t1");
		assertEquals("辅食添加", new BookDAO().queryAllBooksByTimeDesc("t1").get(0).getTitle());
		// A type with nothing saved gives an empty list.
		assertTrue(new BookDAO().queryAllBooksByTimeDesc("t2").isEmpty());

		CommunitylistContent post = new CommunitylistContent();
		post.setForumId("f1");
		post.setContent("宝宝发烧怎么办");
		new CommunityDAO().saveOrUpdateCommunity(Arrays.asList(post), "c1");
		List<CommunitylistContent> posts = new CommunityDAO().queryAllCommunityByTimeDesc("c1");
		assertEquals("宝宝发烧怎么办", posts.get(0).getContent());
		// The forum type comes from the second argument of the save, not from the post itself.
		assertEquals("c1", posts.get(0).getForumTypeID());

		// The doctor row supplies the name of received messages, and the user row saved above
		// supplies the name of sent ones.
		new UserDAO().saveOrupdateDoctors(Arrays.asList(doctor("d1", "王医生")));
		IMMessageDAO im = new IMMessageDAO();
		im.saveIMMessage(message("m1", "d1", me.getUserId(), IMMessageInfo.SEND_STATUE, "你好"));
		im.saveIMMessage(message("m2", "d1", me.getUserId(), IMMessageInfo.RECEIVER_STATUE, "请说"));
		// This message is saved with an extra "o-other" argument and is left out of the chat
		// below, which leaves two rows.
		im.saveIMMessage(message("m3", "d1", me.getUserId(), IMMessageInfo.SEND_STATUE, "别人的"), "o-other");
		List<IMMessageInfo> chat = im.getAllSingleChat(me.getUserId(), "d1");
		assertEquals(2, chat.size());
		// The later-saved message comes first.
		assertEquals("请说", chat.get(0).getContent());
		assertEquals("王医生", chat.get(0).getName());
		assertEquals("妈妈", chat.get(1).getName());
		// Asking with 1 and 1 returns a single row.
		assertEquals(1, im.getSingleChatPage(me.getUserId(), "d1", 1, 1).size());

		SearchHistoryDAO history = new SearchHistoryDAO();
		history.saveOrUpdateHistory(search("湿疹"));
		history.saveOrUpdateHistory(search("发烧"));
		// Saving a term again moves it ahead of "发烧", which was saved after it the first time.
		history.saveOrUpdateHistory(search("湿疹"));
		List<SearchHistoryVO> terms = history.queryAllHistoryVOByTimeDesc();
		assertEquals(Arrays.asList("湿疹", "发烧"), Arrays.asList(terms.get(0).getContent(), terms.get(1).getContent()));
	}

	@Test
	public void base64RoundTrip() {
		String s = "helloword00123 你好";
		// The round trip is checked with text that mixes ASCII and Chinese characters.
		assertEquals(s, Encrypt64String.doBase64Recovery(Encrypt64String.doBase64Encrypt(s)));

		// the first commit's own test prints the encoded text, then the text it gives back
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		java.io.PrintStream out = System.out;
		// The stream flushes on every write, so all printed text is in the buffer when it is read.
		System.setOut(new java.io.PrintStream(printed, true));
		try {
			EncryTest test = new EncryTest();
			test.setContext(app());
			test.testDesEncry();
		} finally {
			System.setOut(out);
		}
		// `\R` splits on any line break, so exactly two lines are expected: the encoded text after
		// its label, then the decoded text.
		assertEquals(Arrays.asList("加密：" + Encrypt64String.doBase64Encrypt("helloword00123"), "helloword00123"),
				Arrays.asList(printed.toString().split("\\R")));
	}

	/** The start button of the pages the pager holds: the visible one if any. */
	private static View startButton(ViewPager pager) {
		// Only the pages the pager has created are its children. If none of them shows the button,
		// the button from the last child is returned.
		View b = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			b = pager.getChildAt(i).findViewById(R.id.viewpager_tv_start_btn);
			if (b.getVisibility() == View.VISIBLE) {
				return b;
			}
		}
		return b;
	}

	private static Fragment shown(Activity a) {
		Fragment shown = null;
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				// More than one non-hidden fragment fails the test; if none is found, null is
				// returned.
				assertNull("one tab shown", shown);
				shown = f;
			}
		}
		return shown;
	}

	/** Waits for the latest shown dialog that holds the given view. */
	private static Dialog waitForDialog(int viewId) {
		// All three checks are needed so that an older or closed dialog, or one without this view,
		// is not returned.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static int count(String line) {
		// Unlike `waitForRequest`, this matches whole lines exactly, so a line with extra text
		// after the path is not counted.
		return (int) server.requests().stream().filter(line::equals).count();
	}

	private static List<String> tables() {
		List<String> l = new java.util.ArrayList<String>();
		// The cursor closes even if reading a row throws.
		try (Cursor c = BaseApplication.getInstance().getCommonDbHelper().getReadableDatabase()
				.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
			while (c.moveToNext()) {
				l.add(c.getString(0));
			}
		}
		return l;
	}

	private static DoctorsInfo doctor(String id, String name) {
		DoctorsInfo d = new DoctorsInfo();
		d.setDoctorId(id);
		d.setName(name);
		return d;
	}

	private static IMMessageInfo message(String id, String doctorId, String userId, int type, String text) {
		IMMessageInfo m = new IMMessageInfo();
		m.setMessageId(id);
		m.setDoctorId(doctorId);
		m.setUserId(userId);
		// The message is marked as a single-chat message.
		m.setMsgCategory(IMMessageInfo.SINGLE_CATEGORY);
		m.setMsgType(type);
		m.setContent(text);
		return m;
	}

	private static SearchHistoryVO search(String text) {
		SearchHistoryVO s = new SearchHistoryVO();
		s.setContent(text);
		return s;
	}
}
