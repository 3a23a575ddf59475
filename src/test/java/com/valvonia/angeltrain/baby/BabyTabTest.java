/*
 * Drives the baby tab and the baby-helper pages inside Robolectric against the local test server.
 * It checks the URL and Cookie the app hands to the WebView, and what the server returns for them.
 * The static main field holds the activity the current test started, and web(), served() and
 * pageShows() all read it, so each test must assign it first. openBabyTab logs in a user with
 * babies, starts MainActivity, waits for the default-baby fetch to succeed and taps the second nav
 * item. Tests pair mark() with awaitNew() to wait for one request sent after a given point.
 */
package com.valvonia.angeltrain.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.valvonia.angeltrain.comm.utils.CustomShareDialog;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.widget.BaseWebView;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class BabyTabTest extends BabyTestBase {

	/**
	 * Assigned by each test; every helper below finds the WebView through this activity, so
	 * calling one before it is set throws a null pointer.
	 */
	private static MainActivity main;

	private static ShadowWebView web() {
		return shadowOf((WebView) main.findViewById(R.id.webview));
	}

	/** What the server answers for the URL and Cookie the app handed to the WebView. */
	private static String served() throws Exception {
		String url = web().getLastLoadedUrl();
		// Cuts the server base off the last loaded URL so http() gets a path, e.g. the server URL
		// followed by /x?y becomes /x?y; it replays the Cookie header the app passed so the page
		// is rendered for the same session.
		return http("GET", url.substring(server.getUrl().length()), null, web().getLastAdditionalHttpHeaders().get("Cookie"));
	}

	/** The WebView shows a page and reports it finished, as after a link tapped in the page. */
	private static void pageShows(String path) {
		WebView view = main.findViewById(R.id.webview);
		view.loadUrl(server.getUrl() + path);
		// The shadow WebView does not run its client on loadUrl, so onPageFinished is called by
		// hand to run the app's per-page handling, such as showing or hiding the share bar.
		web().getWebViewClient().onPageFinished(view, server.getUrl() + path);
		idleFor(300);
	}

	private static void openBabyTab(String phone, String baby) throws Exception {
		userWithBabies(phone, baby);
		main = start(MainActivity.class);
		// The flag is reset to false before every test by the base class; waiting on it makes sure
		// defaultBabyId is filled before the tab builds its record URL.
		waitFor(() -> MainActivity.isGetSuccess);
		main.findViewById(R.id.layout_nav_02).performClick();
		idleFor(100);
	}

	@Test
	public void recordAndHelperPagesLoadWithCookieAndRecipeBarWorks() throws Exception {
		openBabyTab("13900001301", "小米");
		// The record URL carries the default baby id, the application's client id and a fixed
		// version, in this exact parameter order.
		assertEquals(server.getUrl() + "/open/public/babyRecordRestController/babyRecord?babyId=" + MainActivity.defaultBabyId
				+ "&clientId=" + BaseApplication.getInstance().getVID() + "&version=1.0", web().getLastLoadedUrl());
		// The header must equal the JSESSIONID and TOKEN pair that cookie() builds for the
		// logged-in user.
		assertEquals(cookie(user), web().getLastAdditionalHttpHeaders().get("Cookie"));
		// The served page names the baby created in openBabyTab, which shows the server tied the
		// request to this user.
		assertTrue(served().contains("小米的档案"));

		main.findViewById(R.id.layout_nav_05).performClick();
		main.findViewById(R.id.home_layout_head_babyhelper).performClick();
		idleFor(100);
		assertTrue(web().getLastLoadedUrl().startsWith(server.getUrl() + "/open/public/babyhelper/home?"));
		// The helper home links to the recipe with id r1, which pageShows opens next.
		assertTrue(served().contains("msgNewCon?id=r1"));

		// Sets the starting point so awaitNew ignores recipe requests sent earlier.
		mark();
		pageShows("/open/public/babyhelper/msgNewCon?id=r1");
		// Opening a msgNewCon page makes the app fetch the recipe data itself and show the share
		// bar at the bottom.
		awaitNew("GET /open/public/babyhelper/api/recipteData");
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_share_bottom).getVisibility());
		mark();
		// The right button toggles the favourite: the first tap saves it and the second cancels
		// it, each through a favourite GET followed by its own toast.
		main.findViewById(R.id.tv_right).performClick();
		awaitNew("GET /api/personal/favorite");
		assertEquals("收藏成功", toast());
		main.findViewById(R.id.tv_right).performClick();
		awaitNew("GET /api/personal/favorite");
		assertEquals("已取消收藏", toast());
		// The left button opens the share dialog without sending a request.
		main.findViewById(R.id.tv_left).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomShareDialog);

		// Going back to the helper home hides the bar again, so the bar follows the page shown
		// rather than staying up once opened.
		pageShows("/open/public/babyhelper/home?babyId=");
		assertEquals(View.GONE, main.findViewById(R.id.layout_share_bottom).getVisibility());
	}

	@Test
	public void babyFetchThatFailedIsMadeAgainWhenMainResumes() throws Exception {
		userWithBabies("13900001303", "乐乐");
		// HTTP_BASE_URL is a static setting; restoring it in finally keeps the unreachable address
		// out of later tests even if setup throws.
		String base = ConfigurationSettings.HTTP_BASE_URL;
		ActivityController<MainActivity> controller;
		try {
			// the server is out of reach while Main first fetches the default baby
			ConfigurationSettings.HTTP_BASE_URL = "http://127.0.0.1:1/api/";
			controller = Robolectric.buildActivity(MainActivity.class).setup();
			// Gives the failed request time to finish and its failure to be handled before the
			// flag is checked.
			idleFor(1000);
		} finally {
			ConfigurationSettings.HTTP_BASE_URL = base;
		}
		main = controller.get();
		assertFalse(MainActivity.isGetSuccess);
		// Runs the activity through pause, stop, restart and resume with the real base URL back;
		// the wait below expects this alone to bring a successful fetch.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> MainActivity.isGetSuccess);
		main.findViewById(R.id.layout_nav_02).performClick();
		idleFor(100);
		// The record URL must now carry the default baby id that was fetched after resuming.
		assertTrue(web().getLastLoadedUrl().contains("/babyRecord?babyId=" + MainActivity.defaultBabyId + "&"));
		assertTrue(served().contains("乐乐的档案"));
	}

	@Test
	public void guestGetsTheGuestHelperPage() throws Exception {
		// With the stored user cleared, the app acts as a guest, so the helper header leads to the
		// guest home path.
		ConfigurationSettings.cleanExitUserInformation();
		main = start(MainActivity.class);
		main.findViewById(R.id.home_layout_head_babyhelper).performClick();
		idleFor(100);
		assertTrue(web().getLastLoadedUrl().startsWith(server.getUrl() + "/open/public/babyhelper/guest/home?"));
		// The guest home links to the guest recipe page rather than the logged-in one.
		assertTrue(served().contains("/open/public/babyhelper/guest/msgNewCon?id=r1"));
	}

	@Test
	public void photoPickedForThePageIsUploadedAndHandedBack() throws Exception {
		openBabyTab("13900001302", "豆豆");
		// Clears the activities started so far, so the next one read is the album pick.
		shadowOf(main).clearNextStartedActivities();
		// Gets the JavaScript bridge object the app registered on the WebView and calls
		// selectorPhotoAlbum through reflection, as the page's script would.
		Object bridge = web().getJavascriptInterface(BaseWebView.JS_INTERFACE_NAME);
		java.lang.reflect.Method pick = bridge.getClass().getDeclaredMethod("selectorPhotoAlbum");
		pick.setAccessible(true);
		pick.invoke(bridge);
		idleFor(50);
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The chooser's first item starts the pick for a result.
		shadowOf(chooser).clickOnItem(0);
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, asked.getAction());

		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Writes a real 40 by 30 PNG so the app has an image to decode and upload.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		mark();
		// Returns the file as the pick result, which starts the upload.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		awaitNew("POST /api/avatarAppController/upload/11");
		String js = web().getLastLoadedUrl();
		// The app reports the stored path back to the page by loading a javascript: URL; the
		// pattern expects a file name of digits with any extension under /upload/baby/, and on
		// failure the message shows the actual URL.
		assertTrue(js, js.matches("javascript:changeAvatarCallback\\( '/upload/baby/\\d+\\.\\w+'\\)"));
	}
}
