/*
 * Robolectric tests that drive the baby screens from the home tab, then check both the screens and
 * what http reads back from the server. They cover choosing a default baby and deleting one,
 * adding a baby through the name, birthday and due-date checks, renaming a baby, and deleting one
 * the server already removed. Each step that reaches the server is bracketed by mark() before it
 * and by awaitNew, with the expected method and path, after it.
 */
package com.valvonia.angeltrain.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvonia.angeltrain.setting.activity.BabyActivity;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class BabiesTest extends BabyTestBase {

	/** The baby list as the home tab's list icon opens it, once its list has arrived. */
	private static BabyActivity openList() {
		Activity main = start(MainActivity.class);
		// Marks before the click, so the list request awaited is the one this screen makes.
		mark();
		main.findViewById(R.id.home_iv_head_baby_gotolist).performClick();
		BabyActivity list = (BabyActivity) follow(main);
		awaitNew("GET /api/personal/myBabyList");
		return list;
	}

	private static View row(Activity list, int position) {
		// The child index counts from the first visible cell, so it equals the adapter position
		// only while the grid sits at its top, as with these short lists.
		return ((GridView) list.findViewById(R.id.baby_listviews)).getChildAt(position);
	}

	/** Runs the screen the given one started for a result, and hands its result back. */
	private static Activity returnFrom(Activity from, Activity child) {
		ShadowActivity s = shadowOf(child);
		// The result is matched by the child's own intent and carries the code and data the child
		// set.
		shadowOf(from).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
		return from;
	}

	/** Types the text in the edit screen opened by the given row and saves it. */
	private static Activity edit(Activity info, int row, String text) {
		info.findViewById(row).performClick();
		Activity edit = follow(info);
		((EditText) edit.findViewById(R.id.useredit_et_content)).setText(text);
		edit.findViewById(R.id.head_tv_right).performClick();
		return edit;
	}

	private static void pickDate(Activity info, int row, Calendar c) {
		info.findViewById(row).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(20);
	}

	private static Calendar date(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		// Months are given from 1 and Calendar counts from 0, so date(2024, 3, 1) is 1 March 2024.
		// The time of day stays the current one.
		c.set(y, m - 1, d);
		return c;
	}

	private static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void listSetDefaultAndDelete() throws Exception {
		userWithBabies("13900001311", "大宝", "二宝");
		BabyActivity list = openList();
		assertEquals("大宝", text(row(list, 0), R.id.baby_list_tv_name));
		// The first baby starts as the default, marked by a visible selection icon that has a
		// drawable.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.baby_list_iv_head_select).getVisibility());
		assertNotNull(((ImageView) row(list, 0).findViewById(R.id.baby_list_iv_head_select)).getDrawable());

		mark();
		row(list, 1).findViewById(R.id.baby_list_iv_head).performClick();
		awaitNew("POST /api/personal/saveBaby");
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.baby_list_iv_head_select).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.baby_list_iv_head_select).getVisibility());
		// The server's default baby must now be the second one, not just the screen's marker.
		assertTrue(http("GET", "/api/homeAppController/readDefaultBaby", null, cookie(user)).contains("\"name\":\"二宝\""));

		GridView grid = list.findViewById(R.id.baby_listviews);
		grid.getOnItemLongClickListener().onItemLongClick(grid, row(list, 0), 0, 0);
		mark();
		// The long press opens the selector dialog; its second item deletes the baby, and the list
		// is then fetched again.
		clickInDialog(R.id.dlg_selector_item2);
		awaitNew("GET /api/personal/deleteBaby");
		assertEquals("删除成功", toast());
		awaitNew("GET /api/personal/myBabyList");
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("二宝", text(row(list, 0), R.id.baby_list_tv_name));
	}

	@Test
	public void addThroughBabyInformationWithItsChecks() throws Exception {
		userWithBabies("13900001312");
		BabyActivity list = openList();
		// A user with no babies sees the empty layout, whose create button opens the info screen
		// in add mode.
		assertEquals(View.VISIBLE, list.findViewById(R.id.baby_layout_nodata).getVisibility());
		list.findViewById(R.id.baby_layout_create).performClick();
		Activity info = follow(list);
		assertEquals("添加宝宝", text(info, R.id.head_tv_title));
		assertNotNull(((ImageView) info.findViewById(R.id.babyinfo_iv_head)).getDrawable());

		info.findViewById(R.id.head_tv_right).performClick();
		assertEquals("宝宝昵称不能为空", toast());
		returnFrom(info, edit(info, R.id.babyinfo_layout_name, "小满"));
		assertEquals("小满", text(info, R.id.babyinfo_tv_name));
		info.findViewById(R.id.head_tv_right).performClick();
		assertEquals("宝宝生日不能为空", toast());

		Calendar old = Calendar.getInstance();
		old.add(Calendar.YEAR, -12);
		// Twelve years and one day ago falls just outside the allowed range, so the toast appears
		// and the birthday stays empty.
		old.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(info, R.id.babyinfo_layout_birthday, old);
		assertEquals("宝宝生日不能早于12年前，请重新选择", toast());
		assertEquals("", text(info, R.id.babyinfo_tv_birthday));

		// The birthday of 1 March 2024 anchors the due-date checks below.
		pickDate(info, R.id.babyinfo_layout_birthday, date(2024, 3, 1));
		pickDate(info, R.id.babyinfo_layout_edd, date(2024, 7, 29));	// 21 weeks early: out of range
		assertEquals("预产期比出生日期晚太多，请确认预产期是否正确", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dlg_selector_content));
		assertEquals("", text(info, R.id.babyinfo_tv_edd));
		clickInDialog(R.id.dlg_selector_item2);
		pickDate(info, R.id.babyinfo_layout_edd, date(2023, 12, 31));	// 9 weeks late: out of range
		assertEquals("预产期比出生日期早太多，请确认预产期是否正确", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dlg_selector_content));
		clickInDialog(R.id.dlg_selector_item2);
		// A due date 21 days after the birthday is accepted and shown as yyyy-MM-dd.
		pickDate(info, R.id.babyinfo_layout_edd, date(2024, 3, 22));
		assertEquals("2024-03-22", text(info, R.id.babyinfo_tv_edd));

		// Saving a new baby asks for confirmation in the selector dialog. Its second item sends
		// saveBaby, and the info screen then finishes.
		info.findViewById(R.id.head_tv_right).performClick();
		mark();
		clickInDialog(R.id.dlg_selector_item2);
		awaitNew("POST /api/personal/saveBaby");
		assertTrue(info.isFinishing());
		returnFrom(list, info);
		awaitNew("GET /api/personal/myBabyList");
		assertEquals("小满", text(row(list, 0), R.id.baby_list_tv_name));
		String saved = http("GET", "/api/personal/myBabyList", null, cookie(user));
		// Passing saved as the message prints the whole reply if either date is missing.
		assertTrue(saved, saved.contains("\"birthday\":\"2024-03-01\"") && saved.contains("\"preBirthday\":\"2024-03-22\""));
	}

	@Test
	public void editNameOfABaby() throws Exception {
		userWithBabies("13900001313", "阿福");
		BabyActivity list = openList();
		row(list, 0).findViewById(R.id.baby_list_tv_space).performClick();
		Activity info = follow(list);
		assertEquals("宝宝信息", text(info, R.id.head_tv_title));
		// Seeded babies carry this birthday, as the info screen shows.
		assertEquals("2024-03-01", text(info, R.id.babyinfo_tv_birthday));
		Activity edit = edit(info, R.id.babyinfo_layout_name, "阿宝!");
		// A name with a special character is refused with a toast, and the edit screen stays open
		// for the retry.
		assertEquals("昵称中不能有特殊字符", toast());
		((EditText) edit.findViewById(R.id.useredit_et_content)).setText("阿宝");
		mark();
		edit.findViewById(R.id.head_tv_right).performClick();
		// Editing an existing baby saves from the edit screen itself. When adding, the request
		// comes from the info screen's save instead.
		awaitNew("POST /api/personal/saveBaby");
		assertEquals("保存成功", toast());
		returnFrom(info, edit);
		assertEquals("阿宝", text(info, R.id.babyinfo_tv_name));
		info.findViewById(R.id.head_tv_back).performClick();
		// Going back from the info screen reports to the list, which fetches its babies again.
		mark();
		returnFrom(list, info);
		awaitNew("GET /api/personal/myBabyList");
		assertEquals("阿宝", text(row(list, 0), R.id.baby_list_tv_name));
	}

	@Test
	public void deletingABabyTheServerNoLongerHasShowsItsMessage() throws Exception {
		userWithBabies("13900001314", "小一");
		BabyActivity list = openList();
		// (?s) lets .* cross line breaks, so the whole reply collapses to the babyId value; with
		// one baby there is only one to find.
		String id = http("GET", "/api/personal/myBabyList", null, cookie(user)).replaceAll("(?s).*\"babyId\":\"(\\w+)\".*", "$1");
		http("GET", "/api/personal/deleteBaby?babyId=" + id, null, cookie(user));
		GridView grid = list.findViewById(R.id.baby_listviews);
		grid.getOnItemLongClickListener().onItemLongClick(grid, row(list, 0), 0, 0);
		mark();
		clickInDialog(R.id.dlg_selector_item2);
		awaitNew("GET /api/personal/deleteBaby");
		assertEquals("宝宝不存在", toast());
		// After the failed delete, the grid still holds its one row.
		assertEquals(1, grid.getAdapter().getCount());
	}
}
