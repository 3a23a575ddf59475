/*
 * Robolectric tests of "My collections". Each test creates favourites straight on the server with
 * the user's cookie, then opens the list through the personal centre and the collections screen.
 * They check that articles come 16 to a page with the next page fetched at the list's end, that
 * each row kind opens its own detail screen with the right extras, and that an empty list shows
 * its hint. mark and awaitNew, from BabyTestBase, wait for a request sent after the mark. Each
 * test sets user before using favorite.
 */
package com.valvonia.angeltrain.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valvonia.angeltrain.baby.BabyTestBase;
import com.valvonia.angeltrain.book.activity.BookDetailActivity;
import com.valvonia.angeltrain.community.activity.PostDetailActivity;
import com.valvonia.angeltrain.setting.activity.FoodMenuDetailActivity;
import com.valvonia.angeltrain.setting.activity.MyActivity;
import com.valvonia.main.R;

import java.lang.reflect.Field;

import org.junit.Test;

public class CollectionsTest extends BabyTestBase {

	/** "My collections" as the personal centre's row opens it, then one of its three rows. */
	private static Activity openCollection(int row) {
		Activity my = start(MyActivity.class);
		my.findViewById(R.id.setting_layout_collection).performClick();
		Activity collections = follow(my);
		// The mark is placed before the row tap, so awaitNew waits for the list request that the
		// tap causes.
		mark();
		collections.findViewById(row).performClick();
		Activity list = follow(collections);
		awaitNew("GET /api/personal/myFavoriteList");
		return list;
	}

	private static void favorite(String type, String id) throws Exception {
		// isCancel=false adds the favourite; user must be set beforehand, since it supplies the
		// cookie.
		http("GET", "/api/personal/favorite?isCancel=false&favoriteType=" + type + "&ownerId=" + id, null, cookie(user));
	}

	private static int rows(Activity list) {
		return ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount() - 2;	// pull header and footer
	}

	/** Scrolls the list to its end and lets it come to rest, as a swipe would. */
	private static void scrollToEnd(ListView l) throws Exception {
		// Selects the last data row, lets layout settle, then hands the list's own scroll listener
		// the IDLE state through AbsListView's private field. That is the signal that loads the
		// next page.
		l.setSelection(l.getCount() - 2);
		idleFor(50);
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(l)).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static Intent openRow(Activity list, int item) {
		ListView l = list.findViewById(R.id.listview);
		// Adds 1 to skip the pull header.
		l.performItemClick(null, item + 1, 0);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void articlesArePagedAndOpenTheirDetail() throws Exception {
		user = loginAs("13900001321", "secret1");
		// Seventeen favourites: one more than the first page of 16, so the second page holds one.
		for (int i = 1; i <= 17; i++) {
			favorite("FAVORITE_INFORMATION", "i" + i);
		}
		Activity list = openCollection(R.id.mycollection_layout_item_01);
		assertEquals("文章收藏", text(list, R.id.head_tv_title));
		assertEquals(16, rows(list));
		mark();
		scrollToEnd(list.findViewById(R.id.listview));
		awaitNew("GET /api/personal/myFavoriteList");
		assertEquals(17, rows(list));
		Intent detail = openRow(list, 16);
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The seventeenth row carries i1, so the first favourite saved is shown last.
		assertEquals("i1", detail.getStringExtra("param_ID"));
	}

	@Test
	public void postsAndRecipesOpenTheirDetail() throws Exception {
		user = loginAs("13900001322", "secret1");
		favorite("FAVORITE_ARTICLE", "p2");
		favorite("FAVORITE_RECIPE", "r2");
		Activity posts = openCollection(R.id.mycollection_layout_item_02);
		assertEquals(1, rows(posts));
		Intent post = openRow(posts, 0);
		assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("p2", post.getStringExtra("param_ID"));

		Activity recipes = openCollection(R.id.mycollection_layout_item_03);
		// Child 0 is the header, so child 1 is the first recipe row.
		assertEquals("胡萝卜肉末泥", text(((ListView) recipes.findViewById(R.id.listview)).getChildAt(1), R.id.book_tv_list_title));
		Intent recipe = openRow(recipes, 0);
		assertEquals(FoodMenuDetailActivity.class.getName(), recipe.getComponent().getClassName());
		assertEquals("r2", recipe.getStringExtra("param_ID"));
		// The recipe's URL is built from the server base and the recipe id.
		assertEquals(server.getUrl() + "/open/public/babyhelper/msgNewCon?id=r2", recipe.getStringExtra("param_url"));
	}

	@Test
	public void emptyCollectionShowsItsHint() throws Exception {
		user = loginAs("13900001323", "secret1");
		Activity list = openCollection(R.id.mycollection_layout_item_03);
		assertEquals(0, rows(list));
		// With no rows, the no-data layout is shown.
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_nodata).getVisibility());
	}
}
