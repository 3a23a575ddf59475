/*
 * Exercises the Books tab inside MainActivity: the category strip, the banner child fragment and
 * paging a category's list as the user scrolls. It also covers the category popup and the fallback
 * to cached data when the server cannot be reached. The list adapter wraps the articles with extra
 * items: row(i) reads item i + 2, and article counts subtract 3 from the adapter count. openBooks
 * taps the third nav item and waits for a new search_info request before looking up the fragment.
 */
package com.valvonia.angeltrain.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valvonia.angeltrain.book.activity.BookDetailActivity;
import com.valvonia.angeltrain.book.fragment.BabyBookFragment;
import com.valvonia.angeltrain.book.fragment.HomeTopFragment;
import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.main.AppTestBase;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;

import org.junit.Test;

public class BookTest extends AppTestBase {

	private static int count(String startOfLine) {
		return (int) server.requests().stream().filter(r -> r.startsWith(startOfLine)).count();
	}

	private static BabyBookFragment books(MainActivity main) {
		// Finds the fragment by type among those the activity's fragment manager holds; get()
		// throws if the tab was never opened.
		return (BabyBookFragment) main.getFragmentManager().getFragments().stream().filter(f -> f instanceof BabyBookFragment).findFirst().get();
	}

	/** Opens the Books tab as a person would and waits for its first list. */
	private static BabyBookFragment openBooks(MainActivity main) {
		int lists = count("GET /api/information/search_info");
		main.findViewById(R.id.layout_nav_03).performClick();
		waitFor(() -> count("GET /api/information/search_info") > lists);
		idleFor(300);
		return books(main);
	}

	/**
	 * Joins the labels of the strip's radio buttons with single spaces, so four buttons give four
	 * words.
	 */
	private static String titles(RadioGroup strip) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strip.getChildCount(); i++) {
			sb.append(((RadioButton) strip.getChildAt(i)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	private static BooklistContent row(ListView list, int i) {
		// Skips the two items before the first article, so row(list, 0) is the first article.
		return (BooklistContent) list.getAdapter().getItem(i + 2);
	}

	/** Scrolls the list to its last row and lets it settle, as a fling to the bottom ends. */
	private static void scrollToBottom(ListView list) {
		// Selects a row two before the adapter's end; the idle scroll state is then sent to the
		// list's listener by hand, which is what asks for the next page.
		list.setSelection(list.getCount() - 2);
		idleFor(100);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void booksTabShowsCategoriesBannerAndPagesACategory() {
		MainActivity main = start(MainActivity.class);
		BabyBookFragment books = openBooks(main);
		View root = books.getView();
		RadioGroup strip = (RadioGroup) root.findViewById(R.id.center_rGp_title);
		assertEquals("热门宝典 孕期 喂养 疾病", titles(strip));
		assertTrue(books.getChildFragmentManager().findFragmentById(R.id.book_fragment_top) instanceof HomeTopFragment);
		ListView list = (ListView) root.findViewById(R.id.book_main_listview);
		assertEquals("宝宝发烧怎么办", row(list, 0).getTitle());

		((RadioButton) strip.getChildAt(2)).setChecked(true);
		waitFor(() -> "母乳喂养的正确姿势".equals(row(list, 0).getTitle()));
		// The first page of this category holds 16 articles: the adapter count minus the 3 extra
		// items.
		assertEquals(16, list.getAdapter().getCount() - 3);
		scrollToBottom(list);
		// The category has 17 articles, so reaching the bottom loads one more, e.g. the adapter
		// goes from 19 items to 20.
		waitFor(() -> list.getAdapter().getCount() - 3 == 17);
		assertEquals("辅食推荐：西兰花", row(list, 16).getTitle());
		// A second scroll finds nothing more, so the count stays at 17.
		scrollToBottom(list);
		assertEquals(17, list.getAdapter().getCount() - 3);

		list.performItemClick(null, 2, 0);
		Activity detail = follow(main);
		assertEquals(BookDetailActivity.class, detail.getClass());

		root.findViewById(R.id.community_tv_category_select).performClick();
		PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		GridView grid = (GridView) pop.getContentView().findViewById(R.id.popwin_gview_category);
		// Tapping grid index 3 picks that category, closes the popup, checks the strip button
		// whose id is 3 and loads its one-article list.
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
		waitFor(() -> list.getAdapter().getCount() - 3 == 1);
		assertTrue(!pop.isShowing());
		assertEquals(3, strip.getCheckedRadioButtonId());
		assertEquals("宝宝发烧怎么办", row(list, 0).getTitle());
	}

	@Test
	public void booksTabFallsBackToTheCacheWhenTheServerIsUnreachable() {
		MainActivity online = start(MainActivity.class);
		View root = openBooks(online).getView();
		ListView list = (ListView) root.findViewById(R.id.book_main_listview);
		((RadioButton) root.findViewById(R.id.center_rGp_title).findViewById(3)).setChecked(true);
		waitFor(() -> list.getAdapter().getCount() - 3 == 1);

		// Restored in finally so the unreachable base URL never reaches other tests.
		String base = ConfigurationSettings.HTTP_BASE_URL;
		try {
			// Port 1 refuses connections, so every request of the new activity fails.
			ConfigurationSettings.HTTP_BASE_URL = "http://127.0.0.1:1/api/";
			MainActivity main = start(MainActivity.class);
			main.findViewById(R.id.layout_nav_03).performClick();
			idleFor(100);
			View offline = books(main).getView();
			RadioGroup strip = (RadioGroup) offline.findViewById(R.id.center_rGp_title);
			// The four strip buttons appear only after the failed request, so the wait is on their
			// count.
			waitFor(() -> strip.getChildCount() == 4);
			assertEquals("热门宝典 孕期 喂养 疾病", titles(strip));
			// The failed request shows the communication-fail string as a toast.
			assertEquals(app().getString(R.string.communication_fail), toast());
			assertTrue(books(main).getChildFragmentManager().findFragmentById(R.id.book_fragment_top) instanceof HomeTopFragment);
			ListView cached = (ListView) offline.findViewById(R.id.book_main_listview);
			// The hot list still shows more than 10 articles with no server reply.
			assertTrue(cached.getAdapter().getCount() - 3 > 10);

			((RadioButton) strip.getChildAt(3)).setChecked(true);
			waitFor(() -> cached.getAdapter().getCount() - 3 == 1);
			assertEquals("宝宝发烧怎么办", row(cached, 0).getTitle());
			View empty = offline.findViewById(R.id.layout_nodata);
			assertEquals(View.GONE, empty.getVisibility());
			((RadioButton) strip.getChildAt(1)).setChecked(true);
			waitFor(() -> empty.getVisibility() == View.VISIBLE);
			assertEquals(0, cached.getAdapter().getCount() - 3);
		} finally {
			ConfigurationSettings.HTTP_BASE_URL = base;
		}
	}
}
