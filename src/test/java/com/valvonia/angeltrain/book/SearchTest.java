/*
 * Covers article search: typing a term in the search box, the results screen with its count and
 * highlighted titles, the recommendations shown when nothing matches, and the per-user search
 * history. openBox opens the box from the Books tab's header button. search types a term, fires
 * the keyboard's search action, then follows to the results screen through results(), which waits
 * for a new search_info request. History is read from the box's list without its first and last
 * adapter items, and the clear-history row is written as [clear].
 */
package com.valvonia.angeltrain.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvonia.angeltrain.book.activity.BookDetailActivity;
import com.valvonia.angeltrain.book.activity.SearchBoxActitity;
import com.valvonia.angeltrain.book.activity.SearchResultActivity;
import com.valvonia.angeltrain.book.fragment.SearchResultFragment;
import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.base.common.database.entity.SearchHistoryVO;
import com.valvonia.main.AppTestBase;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;

import org.junit.Test;

public class SearchTest extends AppTestBase {

	private static int count(String startOfLine) {
		return (int) server.requests().stream().filter(r -> r.startsWith(startOfLine)).count();
	}

	/** The search box as the Books tab's search icon opens it. */
	private static SearchBoxActitity openBox() {
		MainActivity main = start(MainActivity.class);
		int lists = count("GET /api/information/search_info");
		main.findViewById(R.id.layout_nav_03).performClick();
		waitFor(() -> count("GET /api/information/search_info") > lists);
		main.findViewById(R.id.head_tv_right).performClick();
		return (SearchBoxActitity) follow(main);
	}

	/** Types the term and presses the keyboard's search key; returns the results screen, once loaded. */
	private static SearchResultActivity search(SearchBoxActitity box, String term) {
		EditText field = (EditText) box.findViewById(R.id.book_et_seachcontent);
		field.setText(term);
		// Sends the search action straight to the field, as the keyboard's search key would.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return results(box);
	}

	private static SearchResultActivity results(Activity from) {
		int lists = count("GET /api/information/search_info");
		// The count is taken before following, so only a search_info request sent by the new
		// results screen ends the wait.
		SearchResultActivity result = (SearchResultActivity) follow(from);
		waitFor(() -> count("GET /api/information/search_info") > lists);
		idleFor(200);
		return result;
	}

	private static ListAdapter history(SearchBoxActitity box) {
		return ((ListView) box.findViewById(R.id.searchhistory_listview)).getAdapter();
	}

	private static String historyText(SearchBoxActitity box) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = history(box);
		// Leaves out item 0 and the last item, which are not history entries; an adapter of 4
		// items gives entries 1 and 2.
		for (int i = 1; i < a.getCount() - 1; i++) {
			SearchHistoryVO vo = (SearchHistoryVO) a.getItem(i);
			// Item type 1 marks the clear-history row.
			sb.append(vo.getItemType() == 1 ? "[clear]" : vo.getContent()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void searchKeepsTheTermShowsHighlightedResultsAndSearchesAgainFromHistory() throws Exception {
		loginAs("13800200001", "secret1");
		SearchBoxActitity box = openBox();
		// The term has a space inside, but history later shows 辅食 without it, so the space is
		// dropped before the term is searched and saved.
		SearchResultActivity result = search(box, "辅 食");
		assertEquals("搜索结果", text(result, R.id.head_tv_title));
		assertEquals("相关宝典(16)", text(result, R.id.mymessage_tv_item_count));
		ListView list = (ListView) result.findViewById(R.id.result_listview);
		// Position 2 is the first result row, after two leading items.
		View row = list.getAdapter().getView(2, null, list);
		TextView title = (TextView) row.findViewById(R.id.book_tv_list_title);
		assertEquals("宝宝辅食添加时间表", title.getText().toString());
		Spanned spanned = (Spanned) title.getText();
		ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		// One coloured span from 2 to 4, end exclusive, covers 辅食 in 宝宝辅食添加时间表, which sits at
		// indexes 2 and 3.
		assertEquals(2, spanned.getSpanStart(spans[0]));
		assertEquals(4, spanned.getSpanEnd(spans[0]));
		list.performItemClick(row, 2, 0);
		assertEquals(BookDetailActivity.class, follow(result).getClass());

		SearchBoxActitity again = openBox();
		// History holds the one term plus the clear row.
		assertEquals("辅食 [clear]", historyText(again));
		ListView rows = (ListView) again.findViewById(R.id.searchhistory_listview);
		// Position 1 is the newest entry; tapping it searches that term again and passes it in the
		// param_content extra, and peek leaves the intent queued for results() to follow.
		rows.performItemClick(null, 1, 0);
		Intent next = shadowOf(again).peekNextStartedActivity();
		assertEquals("辅食", next.getStringExtra("param_content"));
		assertEquals("相关宝典(16)", text(results(again), R.id.mymessage_tv_item_count));

		// Position 2 is the clear row, which starts nothing as a list item; history is cleared
		// through the row view's own click.
		rows.performItemClick(null, 2, 0);
		assertEquals(null, shadowOf(again).getNextStartedActivity());
		history(again).getView(2, null, rows).performClick();
		// After clearing, only the two items around the entries remain, and a fresh box shows an
		// empty history.
		assertEquals(2, history(again).getCount());
		assertEquals("", historyText(openBox()));
	}

	@Test
	public void withNoResultTheScreenRecommendsArticles() throws Exception {
		loginAs("13800200002", "secret1");
		// Counted before searching, so the wait below only sees the recommendation request this
		// empty search makes.
		int recommended = count("GET /api/homeAppController/queryInformationList");
		SearchResultActivity result = search(openBox(), "火星");
		waitFor(() -> count("GET /api/homeAppController/queryInformationList") > recommended);
		idleFor(300);
		assertEquals(View.VISIBLE, result.findViewById(R.id.layout_nodata).getVisibility());
		assertEquals("没有找到相关内容，为您推荐：", text(result, R.id.nodata_tv_hint));
		SearchResultFragment fragment = (SearchResultFragment) result.getFragmentManager().findFragmentById(R.id.search_result_fragment);
		ListView list = (ListView) fragment.getView().findViewById(R.id.result_listview);
		// Three recommended articles plus two extra items.
		assertEquals(3 + 2, list.getAdapter().getCount());
		// Position 1 in this list opens the article with id i4.
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals("i4", detail.getStringExtra("param_ID"));

		// The recommend button sends an intent with the doctor-recommend action and finishes the
		// results screen.
		fragment.getView().findViewById(R.id.result_recommend).performClick();
		Intent main = shadowOf(result).getNextStartedActivity();
		assertEquals("com.valvonia.angle.search.doctor.recommend", main.getAction());
		assertTrue(result.isFinishing());
	}

	@Test
	public void historyKeepsOneRowPerTermNewestFirstPerUserAndSkipsBlankTerms() throws Exception {
		loginAs("13800200003", "secret1");
		SearchBoxActitity box = openBox();
		search(box, "喂养");
		search(box, "发烧");
		// Searching a term again moves it to the front and adds no second row.
		search(box, "喂养");
		// Two spaces still run a search, here matching 19 articles, but leave no history row.
		assertEquals("相关宝典(19)", text(search(box, "  "), R.id.mymessage_tv_item_count));
		assertEquals("喂养 发烧 [clear]", historyText(openBox()));

		SearchResultActivity result = search(openBox(), "孕早期");
		result.findViewById(R.id.head_tv_right).performClick();
		// The header's right button opens the search box for a result with the search.result
		// action; peek keeps the intent so follow can start it.
		Intent ask = shadowOf(result).peekNextStartedActivityForResult().intent;
		assertEquals("com.valvonia.angle.search.result", ask.getAction());
		SearchBoxActitity inner = (SearchBoxActitity) follow(result);
		((EditText) inner.findViewById(R.id.book_et_seachcontent)).setText("发烧");
		((EditText) inner.findViewById(R.id.book_et_seachcontent)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search box opened for a result finishes and leaves its answer as the result intent,
		// rather than starting a new results screen.
		assertTrue(inner.isFinishing());
		// Hands that answer to the results screen, which reloads with the new term until its first
		// row is the fever article.
		shadowOf(result).receiveResult(ask, Activity.RESULT_OK, shadowOf(inner).getResultIntent());
		waitFor(() -> "宝宝发烧怎么办".equals(((BooklistContent) ((ListView) result.findViewById(R.id.result_listview)).getAdapter().getItem(2)).getTitle()));

		// Another user sees none of the first user's history.
		loginAs("13800200004", "secret1");
		assertEquals("", historyText(openBox()));
	}

	@Test
	public void theSearchIconSearchesLikeTheSearchKey() throws Exception {
		loginAs("13800200005", "secret1");
		SearchBoxActitity box = openBox();
		((EditText) box.findViewById(R.id.book_et_seachcontent)).setText("辅食");
		// The search icon must give the same result count as the keyboard's search key.
		box.findViewById(R.id.book_iv_searchbtn).performClick();
		assertEquals("相关宝典(16)", text(results(box), R.id.mymessage_tv_item_count));
	}
}
