/*
 * Checks the article detail screen opened from the Books tab: the page URL and session cookie
 * handed to its WebView, the praise and favourite toggles, and the share dialog. It also checks
 * that a guest is sent to login and that a missing article offers nothing. Progress is measured
 * from the server's request log: a count of lines with a given start is taken before an action,
 * and the test waits until it grows. openFirstArticle and tap both follow that pattern, then idle
 * so each reply is handled before asserting.
 */
package com.valvonia.angeltrain.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.valvonia.angeltrain.book.activity.BookDetailActivity;
import com.valvonia.angeltrain.comm.utils.CustomShareDialog;
import com.valvonia.base.common.database.entity.UserVO;
import com.valvonia.main.AppTestBase;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;
import com.valvonia.main.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BookDetailTest extends AppTestBase {

	/**
	 * The log only grows, so a before-and-after pair of these counts shows whether a new request
	 * of that kind was sent.
	 */
	private static int count(String startOfLine) {
		return (int) server.requests().stream().filter(r -> r.startsWith(startOfLine)).count();
	}

	/** Opens the first hot article from the Books tab and waits for its detail. */
	private static BookDetailActivity openFirstArticle() {
		MainActivity main = start(MainActivity.class);
		int lists = count("GET /api/information/search_info");
		main.findViewById(R.id.layout_nav_03).performClick();
		waitFor(() -> count("GET /api/information/search_info") > lists);
		idleFor(200);
		int views = count("GET /api/information/view");
		((ListView) main.findViewById(R.id.book_main_listview)).performItemClick(null, 2, 0);
		BookDetailActivity detail = (BookDetailActivity) follow(main);
		waitFor(() -> count("GET /api/information/view") > views);
		idleFor(300);
		return detail;
	}

	private static void tap(BookDetailActivity detail, int id, String path) {
		int before = count(path);
		detail.findViewById(id).performClick();
		waitFor(() -> count(path) > before);
		idleFor(300);
	}

	@Test
	public void articleShowsItsPageAndTakesPraiseFavouriteAndShare() throws Exception {
		UserVO u = loginAs("13800300001", "secret1");
		BookDetailActivity detail = openFirstArticle();
		WebView web = (WebView) detail.findViewById(R.id.webview);
		// The first hot article has id i4, so its page URL is built from that id.
		assertEquals(server.getUrl() + "/open/public/information/view?infoId=i4", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie").contains(u.getJsessionId()));

		// Each tap waits for a new request of its kind before the toast is read, so the toast
		// answers that tap; a second tap on the same button cancels.
		tap(detail, R.id.tv_praise, "GET /api/information/praise");
		assertEquals("点赞成功", toast());
		tap(detail, R.id.tv_praise, "GET /api/information/praise");
		assertEquals("已取消点赞", toast());
		tap(detail, R.id.tv_collection, "GET /api/personal/favorite");
		assertEquals("收藏成功", toast());
		tap(detail, R.id.tv_collection, "GET /api/personal/favorite");
		assertEquals("已取消收藏", toast());

		// The header's right button opens the share dialog directly.
		detail.findViewById(R.id.head_tv_right).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof CustomShareDialog);
		assertTrue(share.isShowing());
	}

	@Test
	public void aGuestIsSentToLoginForFavouriteAndAMissingArticleOffersNothing() {
		// No user is logged in here, so a favourite tap must open the login screen and send
		// nothing.
		BookDetailActivity detail = openFirstArticle();
		int favourites = count("GET /api/personal/favorite");
		detail.findViewById(R.id.tv_collection).performClick();
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), login.getComponent().getClassName());
		// Idling lets any late request reach the server log before the count is compared.
		idleFor(200);
		assertEquals(favourites, count("GET /api/personal/favorite"));

		int views = count("GET /api/information/view");
		// Starting the detail directly with an unknown id makes the server report that the article
		// does not exist.
		BookDetailActivity missing = start(BookDetailActivity.class, new Intent().putExtra("param_ID", "nope"));
		waitFor(() -> count("GET /api/information/view") > views);
		idleFor(300);
		assertEquals("文章不存在", toast());
		int praises = count("GET /api/information/praise");
		// Once the article failed to load, share and praise do nothing: no praise request, no
		// share dialog and no page loaded in the WebView.
		missing.findViewById(R.id.head_tv_right).performClick();
		missing.findViewById(R.id.tv_praise).performClick();
		idleFor(200);
		assertEquals(praises, count("GET /api/information/praise"));
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof CustomShareDialog));
		assertNull(shadowOf(((WebView) missing.findViewById(R.id.webview))).getLastLoadedUrl());
	}
}
