/*
 * Robolectric tests that drive the doctors tab through its views against the test server that
 * AppTestBase provides as server, covering paging and tab switching, the guest list and its
 * offline cache, doctor detail with comments and following, and free and paid consultations. The
 * static helpers reach MainActivity from the splash, then read and act on the doctor ListView.
 * They turn a zero-based doctor index into an adapter position by adding the header count. Tests
 * wait on request lines the server has recorded and on toasts, polling the main looper through
 * waitFor and idleFor.
 */
package com.valvonia.angeltrain.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valvonia.angeltrain.comm.activity.IMActivity;
import com.valvonia.angeltrain.doctors.activity.DoctorDetailActivity;
import com.valvonia.angeltrain.doctors.activity.DoctorPersonalDetailActivity;
import com.valvonia.angeltrain.doctors.activity.PayActivity;
import com.valvonia.angeltrain.doctors.activity.ProfessorDoctorDetailActivity;
import com.valvonia.angeltrain.doctors.model.CommentInfo;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.angeltrain.setting.activity.MyActivity;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.widget.MyListView;
import com.valvonia.main.AppTestBase;
import com.valvonia.main.R;
import com.valvonia.main.SplashActivity;
import com.valvonia.main.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The helpers are public and static, so other test classes can open the doctors tab and read its
 * rows in the same way.
 */
public class DoctorsTest extends AppTestBase {

	/** The app's start: the splash (config, guest login or the kept one), MainActivity, then its Doctors tab. */
	public static Activity doctorsTab() {
		Activity splash = start(SplashActivity.class);
		// Nothing moves on until the splash's config request has reached the server.
		waitForRequest("GET /api/sys/init_config");
		// Runs whatever the splash posted on the main looper for up to three seconds of looper
		// time, before follow looks for the activity the splash started.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Activity main = follow(splash);
		main.findViewById(R.id.layout_nav_01).performClick();
		// Returns only once the first page has filled at least one row, so callers never see an
		// empty list that is still loading.
		waitFor(() -> doctors(main) > 0);
		return main;
	}

	/**
	 * Can return null before the tab's layout exists; doctors copes with that so waitFor can poll
	 * early.
	 */
	public static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.doctor_main_listview);
	}

	public static int doctors(Activity main) {
		ListView l = list(main);
		// Adapter count minus headers and footers. For example, an adapter of 12 with one header
		// and one footer gives 10 doctors.
		return l == null || l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	public static DoctorsInfo row(Activity main, int i) {
		ListView l = list(main);
		// The cast relies on the adapter's items being DoctorsInfo; the header offset maps doctor
		// i to its adapter position.
		return (DoctorsInfo) l.getAdapter().getItem(l.getHeaderViewsCount() + i);
	}

	/** Taps the consult button of row i. */
	public static void consult(Activity main, int i) {
		ListView l = list(main);
		// Builds a fresh row from the adapter with no convertView instead of using an on-screen
		// child, so this works even when row i is not laid out. The click reaches whatever
		// listener getView bound to the button.
		View v = l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
		v.findViewById(R.id.doctor_tv_item_message).performClick();
	}

	/** Taps the view of that id in the latest dialog showing it. */
	public static void tapInDialog(int id) {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the newest dialog backwards and skips those no longer showing, so a
		// dismissed dialog with the same id is never tapped.
		for (int i = shown.size() - 1; i >= 0; i--) {
			View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
			if (v != null) {
				v.performClick();
				return;
			}
		}
		// No showing dialog holds the id, so the test fails here.
		throw new AssertionError("no dialog shows " + id);
	}

	/** A person's finger dragging the list down from the top: the first moves scroll it up, the rest pull. */
	public static void pull(ListView l) {
		long t = android.os.SystemClock.uptimeMillis();
		// Sends 31 events 20 ms apart. Event 0 is DOWN and event 30 is UP; the rest are MOVEs at y
		// = 10 + 100·i, so y runs 10, 110, … 2910, and UP lands at 2910 as well.
		for (int i = 0; i <= 30; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 30 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			l.onTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 10, 10 + 100 * Math.min(i, 29), 0));
		}
	}

	public static int count(String request) {
		// Counts only request lines equal to the given text, not lines that merely start with it.
		return (int) server.requests().stream().filter(r -> r.equals(request)).count();
	}

	/** What the list's own scroll listener is told when a person stops scrolling at the end. */
	private static void scrollToEnd(ListView l) {
		l.setSelection(l.getCount() - 2);	// the last row: the footer is not selectable
		// Lets the selection's layout pass run before the listener is told the scroll has stopped.
		idleFor(50);
		try {
			// setSelection reports no scroll-state change by itself, so the listener the list
			// holds in AbsListView's private field is fetched and handed the IDLE state directly.
			Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
			f.setAccessible(true);
			((AbsListView.OnScrollListener) f.get(l)).onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} catch (ReflectiveOperationException e) {
			// If the field is missing or cannot be read, that turns into a test failure.
			throw new AssertionError(e);
		}
	}

	@Test
	public void doctorsTabListsEachTabPageByPage() throws Exception {
		loginAs("13900001201", "secret1");
		Activity main = doctorsTab();
		// The first page holds ten doctors.
		assertEquals(10, doctors(main));
		assertEquals("李敏", row(main, 0).getName());
		assertEquals("王建国", row(main, 1).getName());
		MyListView l = (MyListView) list(main);
		// While the server is unreachable, the load-more attempt must end in the
		// communication-failure toast.
		offline(() -> {
			scrollToEnd(l);
			waitFor(() -> main.getString(R.string.communication_fail).equals(toast()));
		});
		assertEquals("a failed page leaves the list", 10, doctors(main));
		scrollToEnd(l);
		// Eleven is the ten first-page rows plus the one doctor on the second page, fetched again
		// after the failed try.
		waitFor(() -> doctors(main) == 11);
		assertEquals("the same page is asked again", "蒋宁", row(main, 10).getName());
		// The request count is taken before a third scroll. Comparing it after 300 ms of idling
		// shows that no further page was requested.
		int lists = count("GET /api/consulting/doctorList");
		scrollToEnd(l);
		idleFor(300);
		assertEquals("the second page was the last one", lists, count("GET /api/consulting/doctorList"));
		assertTrue(l.isFootViewHintComplete());

		main.findViewById(R.id.tab_rb_02).performClick();
		waitFor(() -> doctors(main) == 1);
		assertEquals("陈华", row(main, 0).getName());
		// The item click gets the first doctor's adapter position; the test supplies null as the
		// view and 0 as the id.
		list(main).performItemClick(null, list(main).getHeaderViewsCount(), 0);
		Activity prof = follow(main);
		assertEquals(ProfessorDoctorDetailActivity.class, prof.getClass());
		waitFor(() -> text(prof, R.id.doctordetail_tv_name).equals("陈华"));
		// The article-count text is compared exactly, trailing spaces included.
		assertEquals("3 篇  ", text(prof, R.id.doctordetail_tv_article));
	}

	@Test
	public void theOtherTabsLastPageLeavesLoadingMoreOpenOnTheFirstTab() throws Exception {
		loginAs("13900001207", "secret1");
		Activity main = doctorsTab();
		// Showing the second tab, whose single doctor fills its only page, must not stop the first
		// tab from loading more once it is shown again.
		main.findViewById(R.id.tab_rb_02).performClick();
		waitFor(() -> doctors(main) == 1);
		main.findViewById(R.id.tab_rb_01).performClick();
		waitFor(() -> doctors(main) == 10);
		int lists = count("GET /api/consulting/doctorList");
		scrollToEnd(list(main));
		// Passes only if scrolling the first tab to its end sends a new doctor-list request.
		waitFor(() -> count("GET /api/consulting/doctorList") > lists);
	}

	@Test
	public void touristGetsTheGuestListAndTheCacheWhenTheServerIsUnreachable() throws Exception {
		Activity main = doctorsTab();
		// No loginAs here, so the splash logs in as a guest and the list comes from the guest
		// endpoint.
		assertTrue(server.requests().contains("GET /api/consulting/doctorList/guest"));
		assertEquals(10, doctors(main));
		offline(() -> {
			// A new MainActivity started while the server is unreachable must still show the same
			// ten doctors.
			Activity again = start(com.valvonia.main.MainActivity.class);
			again.findViewById(R.id.layout_nav_01).performClick();
			waitFor(() -> doctors(again) == 10);
			String names = "";
			// The names are joined and searched, so the check does not depend on row order.
			for (int i = 0; i < 10; i++) {
				names += row(again, i).getName();
			}
			assertTrue(names.contains("李敏") && names.contains("王建国"));
		});
	}

	@Test
	public void doctorDetailShowsCommentsAndFollowsAndUnfollows() throws Exception {
		loginAs("13900001203", "secret1");
		Activity main = doctorsTab();
		list(main).performItemClick(null, list(main).getHeaderViewsCount(), 0);
		Activity detail = follow(main);
		assertEquals(DoctorDetailActivity.class, detail.getClass());
		waitFor(() -> text(detail, R.id.doc_tv_name).equals("李敏"));
		waitForRequest("GET /api/estimate/queryEstimateList");
		ListView comments = (ListView) detail.findViewById(R.id.doc_listview);
		// At least two comments were loaded for this doctor.
		assertTrue(comments.getAdapter().getCount() >= 2);
		// The follower count before following; following must raise it by one and unfollowing must
		// bring it back.
		int fans = Integer.parseInt(text(detail, R.id.doctordetail_tv_loves));

		detail.findViewById(R.id.doc_tv_focus).performClick();
		waitFor(() -> "关注成功".equals(toast()));
		assertEquals(String.valueOf(fans + 1), text(detail, R.id.doctordetail_tv_loves));
		assertEquals(detail.getString(R.string.doctor_focus_cancel), text(detail, R.id.doc_tv_focus));
		// The personal centre is started alongside the still-open detail. Its followed-doctors
		// list must hold exactly one doctor, counted as headers plus footers plus one.
		Activity my = start(MyActivity.class);
		my.findViewById(R.id.setting_layout_focus).performClick();
		Activity mine = follow(my);
		waitForRequest("GET /api/personal/myDoctorList");
		ListView followed = (ListView) mine.findViewById(R.id.mydoctor_listview);
		waitFor(() -> followed.getAdapter().getCount() == followed.getHeaderViewsCount() + followed.getFooterViewsCount() + 1);
		followed.performItemClick(null, followed.getHeaderViewsCount(), 0);
		// Opening that followed doctor passes d1 as its id.
		assertEquals("d1", shadowOf(mine).getNextStartedActivity().getStringExtra("param_ID"));

		// The same button now unfollows.
		detail.findViewById(R.id.doc_tv_focus).performClick();
		waitFor(() -> "取消关注成功".equals(toast()));
		assertEquals(String.valueOf(fans), text(detail, R.id.doctordetail_tv_loves));

		detail.findViewById(R.id.doc_tv_more).performClick();
		Activity personal = follow(detail);
		assertEquals(DoctorPersonalDetailActivity.class, personal.getClass());
		waitFor(() -> text(personal, R.id.doc_personal_tv_hospital).equals("市儿童医院"));
		// The personal-detail title is built from the doctor's name.
		assertEquals("李敏详情介绍", text(personal, R.id.head_tv_title));
	}

	@Test
	public void doctorCommentsShowThreeAtATimeAndMoreLoadsTheNextPage() throws Exception {
		loginAs("13900001206", "secret1");
		Activity main = doctorsTab();
		// Opens the second doctor, whose comments span more than one page.
		list(main).performItemClick(null, list(main).getHeaderViewsCount() + 1, 0);
		Activity detail = follow(main);
		ListView comments = (ListView) detail.findViewById(R.id.doc_listview);
		View more = detail.findViewById(R.id.layout_comment_more);
		// Three comments are shown while the total reads 4, so the load-more row stays visible.
		waitFor(() -> comments.getAdapter().getCount() - comments.getFooterViewsCount() == 3);
		assertEquals("4", text(detail, R.id.doctordetail_tv_commentnums));
		assertEquals(View.VISIBLE, more.getVisibility());
		offline(() -> {
			more.performClick();
			waitFor(() -> detail.getString(R.string.communication_fail).equals(toast()));
		});
		// A failed load-more adds nothing to the three comments.
		assertEquals(3 + comments.getFooterViewsCount(), comments.getAdapter().getCount());
		more.performClick();
		waitFor(() -> comments.getAdapter().getCount() - comments.getFooterViewsCount() == 4);
		// The fourth comment is at adapter index 3; the counts above subtract only footers, none
		// for headers.
		assertEquals("等了很久才回复", ((CommentInfo) comments.getAdapter().getItem(3)).getEstimateContent());
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void freeConsultCreatesAnOrderAndOpensTheChat() throws Exception {
		loginAs("13900001204", "secret1");
		Activity main = doctorsTab();
		consult(main, 0);
		waitForRequest("POST /api/servie/order/create");
		// getNextStartedActivity hands back the intent without launching it, so the chat screen
		// never runs. The order id it carries is reused below.
		Intent im = shadowOf(main).getNextStartedActivity();
		assertEquals(IMActivity.class.getName(), im.getComponent().getClassName());
		assertEquals("d1", im.getStringExtra("param_ID"));
		String order = im.getStringExtra("param_Order_ID");

		Activity my = start(MyActivity.class);
		my.findViewById(R.id.setting_layout_message).performClick();
		Activity consultations = follow(my);
		waitForRequest("GET /api/personal/queryOrderDetailViewList");
		ListView orders = (ListView) consultations.findViewById(R.id.viewpager_listview);
		// Waits for at least one order row beyond headers and footers.
		waitFor(() -> orders.getAdapter().getCount() > orders.getHeaderViewsCount() + orders.getFooterViewsCount());
		orders.performItemClick(null, orders.getHeaderViewsCount(), 0);
		Intent chat = shadowOf(consultations).getNextStartedActivity();
		assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
		// The consultation row opens the chat for the same order the free consult created.
		assertEquals(order, chat.getStringExtra("param_Order_ID"));

		View row = orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders);
		assertTrue(text(row, R.id.order_tv_buytime).startsWith(" 购买时间："));
		row.findViewById(R.id.order_tv_complain).performClick();
		Activity complain = follow(consultations);
		assertTrue(text(complain, R.id.complain_tv_ordercode).startsWith("编号："));
		assertTrue(text(complain, R.id.complain_tv_buytime).startsWith(" 购买时间："));
		// The first two taps check the validation order: the content check comes before the
		// contact check.
		complain.findViewById(R.id.head_tv_right).performClick();
		assertEquals("投诉内容不能为空", toast());
		((EditText) complain.findViewById(R.id.complain_et_content)).setText("医生一直没有回复");
		complain.findViewById(R.id.head_tv_right).performClick();
		assertEquals("联系方式不能为空", toast());
		((EditText) complain.findViewById(R.id.complain_et_contacts)).setText("13900001204");
		complain.findViewById(R.id.head_tv_right).performClick();
		waitFor(complain::isFinishing);
		assertEquals("提交成功，感谢您对天使育苗的支持", toast());
		// The server must hold feedback of type 4 that ties the order to doctor d1.
		assertTrue(server.feedback().stream().anyMatch(f -> "4".equals(f.get("type")) && order.equals(f.get("ownerId")) && "d1".equals(f.get("toUser.userId"))));

		consultations.findViewById(R.id.tab_rb_02).performClick();
		waitForRequest("GET /api/personal/myMessageList");
	}

	@Test
	public void paidConsultIsUnpaidAndOffersToPayAgainThenAServerPaymentOpensTheChat() throws Exception {
		loginAs("13900001205", "secret1");
		Activity main = doctorsTab();
		consult(main, 1);
		// Picking the dialog's second choice leads to the payment screen for the second doctor.
		tapInDialog(R.id.dlg_selector_item2);
		Activity pay = follow(main);
		assertEquals(PayActivity.class, pay.getClass());
		pay.findViewById(R.id.pay_tv_submit).performClick();
		waitForRequest("POST /api/servie/order/create");
		Activity result = follow(pay);
		assertEquals(WXPayEntryActivity.class, result.getClass());
		assertEquals("支付失败", text(result, R.id.payresult_tv_statue));
		assertEquals("重新支付", text(result, R.id.payresult_tv_goto));
		result.findViewById(R.id.payresult_tv_goto).performClick();
		// Paying again sends a second order-create request; the 2 counts the first submit as well.
		waitFor(() -> count("POST /api/servie/order/create") == 2);
		idleFor(200);
		Activity again = follow(result);
		assertEquals("支付失败", text(again, R.id.payresult_tv_statue));

		// Robolectric hands the extra over without copying it, so the list is reloaded for fresh rows.
		int lists = count("GET /api/consulting/doctorList");
		pull(list(main));
		waitFor(() -> count("GET /api/consulting/doctorList") > lists);
		idleFor(200);
		consult(main, 1);
		tapInDialog(R.id.dlg_selector_item2);
		Activity alipay = follow(main);
		// Chooses the second payment item, whose failure shows as a toast before the result screen
		// opens.
		alipay.findViewById(R.id.pay_item_02).performClick();
		alipay.findViewById(R.id.pay_tv_submit).performClick();
		waitFor(() -> "支付失败".equals(toast()));
		Activity failed = follow(alipay);
		assertEquals("支付失败", text(failed, R.id.payresult_tv_statue));

		// Marks as paid on the server side the order whose id the app kept in
		// UserConstants.tempOrderId.
		server.payOrder(UserConstants.tempOrderId);
		pull(list(main));
		// The first pull already added one list request, so a fresh refresh needs more than lists
		// + 1.
		waitFor(() -> count("GET /api/consulting/doctorList") > lists + 1);
		// Waits until the refreshed row carries its last order id. The next consult then opens the
		// chat with that order, with no choice dialog.
		waitFor(() -> !row(main, 1).getLastOrderId().isEmpty());
		consult(main, 1);
		Intent im = shadowOf(main).getNextStartedActivity();
		assertEquals(IMActivity.class.getName(), im.getComponent().getClassName());
		assertEquals(UserConstants.tempOrderId, im.getStringExtra("param_Order_ID"));
	}
}
