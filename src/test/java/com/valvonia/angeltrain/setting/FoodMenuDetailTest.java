/*
 * Runs the recipe-detail screen end to end. openRecipe logs a user in, marks recipe r1 as a
 * favourite on the server, then walks from the personal centre through the collections list to the
 * recipe, waiting for each screen's request. The test checks the page and cookie the detail loads,
 * toggles the favourite twice and opens the share sheet. ShareSheetTest reuses both static
 * helpers, and both depend on the static user that openRecipe sets.
 */
package com.valvonia.angeltrain.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;

import com.valvonia.angeltrain.baby.BabyTestBase;
import com.valvonia.angeltrain.comm.utils.CustomShareDialog;
import com.valvonia.angeltrain.setting.activity.MyActivity;
import com.valvonia.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class FoodMenuDetailTest extends BabyTestBase {

	/** A favourite recipe opened from "my collections", once its detail has arrived. */
	static Activity openRecipe(String phone) throws Exception {
		user = loginAs(phone, "secret1");
		// Favouriting r1 before any screen opens gives the list an item to tap, and it means the
		// first star tap on the detail cancels the favourite rather than adding it.
		http("GET", "/api/personal/favorite?isCancel=false&favoriteType=FAVORITE_RECIPE&ownerId=r1", null, cookie(user));
		Activity my = start(MyActivity.class);
		my.findViewById(R.id.setting_layout_collection).performClick();
		Activity collections = follow(my);
		mark();
		collections.findViewById(R.id.mycollection_layout_item_03).performClick();
		Activity list = follow(collections);
		awaitNew("GET /api/personal/myFavoriteList");
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		mark();
		Activity detail = follow(list);
		awaitNew("/open/public/babyhelper/api/recipteData");
		return detail;
	}

	/** Opens the share sheet from the recipe's share button. */
	static Dialog share(Activity detail) {
		detail.findViewById(R.id.tv_left).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof CustomShareDialog && d.isShowing());
		return d;
	}

	@Test
	public void pageFavouriteAndShare() throws Exception {
		Activity detail = openRecipe("13900001331");
		ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.webview));
		assertEquals(server.getUrl() + "/open/public/babyhelper/msgNewCon?id=r1", web.getLastLoadedUrl());
		assertEquals(cookie(user), web.getLastAdditionalHttpHeaders().get("Cookie"));
		assertTrue(http("GET", "/open/public/babyhelper/msgNewCon?id=r1", null, cookie(user)).contains("<h2>南瓜小米粥</h2>"));

		mark();
		// The favourite was set in openRecipe, so this first tap cancels it and the second tap
		// adds it back, each with its own toast.
		detail.findViewById(R.id.tv_right).performClick();
		awaitNew("GET /api/personal/favorite");
		assertEquals("已取消收藏", toast());
		assertFalse(http("GET", "/api/personal/myFavoriteList?favoriteType=FAVORITE_RECIPE", null, cookie(user)).contains("r1"));
		mark();
		detail.findViewById(R.id.tv_right).performClick();
		awaitNew("GET /api/personal/favorite");
		assertEquals("收藏成功", toast());

		share(detail);
	}
}
