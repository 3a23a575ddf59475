/*
 * Shows book search results in a paged list: initData reads the search term from the launching
 * Intent's action and extras and requests page one, scrolling to the last row requests the next
 * page, and the search icon opens SearchBoxActitity, whose result restarts the search at page one.
 * getBookListUrl writes the query into the shared BaseUrlConfig. Its response handler replaces or
 * appends adapter items, updates the header count, and switches to an empty view with a
 * SearchResultFragment when nothing is found. The isLoading, isLoadComplete and currPage fields
 * carry paging state between the scroll listener, the response handler and loadingListComplete.
 */
package com.valvonia.angeltrain.book.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.book.adapter.BabyBookMainAdapter;
import com.valvonia.angeltrain.book.fragment.SearchResultFragment;
import com.valvonia.angeltrain.book.model.BookList;
import com.valvonia.angeltrain.book.model.BooklistContent;
import com.valvonia.angeltrain.book.model.ResponseBookList;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.MyListView;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * Description : 搜索结果
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = SearchResultActivity.class.getSimpleName();
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	@InjectView(R.id.head_tv_right)
	private ImageView mRightView;
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	private View headview;
	private TextView mCount;
	@InjectView(R.id.result_listview)
	private MyListView mListView;
	@InjectView(R.id.layout_nodata)
	private LinearLayout mEmptyDataView;
	@InjectView(R.id.nodata_tv_hint)
	private TextView mEmptyHintView;
	@InjectView(R.id.nodata_iv_icon)
	private ImageView mEmptyIcom;

	private BabyBookMainAdapter adapter;
	/**
	 * Blocks repeat page requests from the scroll listener until loadingListComplete clears it.
	 */
	private boolean isLoading =false;
	/**
	 * Taken from the server's last-page flag; once true, reaching the end only shows the
	 * load-complete footer.
	 */
	private boolean isLoadComplete =false;
	private int pageSize =100;
	/**
	 * Next page to request; it advances only on a response with data and is reset to 1 for a new
	 * search.
	 */
	private int currPage =1;
	/**
	 * Row-count threshold for the footer, compared with mListView.getCount() both here and in
	 * loadingListComplete.
	 */
	private final int mMaxShowItem =15;
	private Context mContext;
	private String action ="";//com.valvonia.angle.doctor.article专家文章

	private String searchContent  ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the application's activity manager here and removed again in onDestroy.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_searchresult);
		mContext = this;
	}

	@Override
	protected void initViews() {
		super.initViews();
		mRightView.setImageResource(R.drawable.icon_search);
		// Header row that holds the result count; it stays hidden until a response brings at least
		// one item.
		headview = getLayoutInflater().inflate(R.layout.item_list_mymessage_head, null);
		mCount = (TextView)headview.findViewById(R.id.mymessage_tv_item_count);
		adapter = new BabyBookMainAdapter(mContext);
		// Type 0 selects the book-row layout in BabyBookMainAdapter.
		adapter.setItemType(0);
		headview.setVisibility(View.GONE);
		mListView.addHeaderView(headview);
		mListView.setAdapter(adapter);

		// With (true, false), image loading pauses during touch scrolling but not during a fling;
		// the override adds paging on top.
		mListView.setOnScrollListener(new PauseOnScrollListener(imgLoader,true, false) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Acts only when the last row is visible, that is, when the user has reached
					// the end of the list.
					if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
						if (isLoadComplete) {
							mListView.setFootViewText(R.string.list_loadcomplete);
							//----大于一页时显示加载完毕---
							if (mListView.getCount() > mMaxShowItem) {
								mListView.setFootViewVisible();
							}else {
								mListView.setFootViewGone();
							}
						}else {
							// Sends the next-page request only if none is pending; isLoading stays
							// true until a response handler calls loadingListComplete.
							if (!isLoading) {
								getBookListUrl("",searchContent);
								mListView.setFootViewTextVisible(R.string.list_loadmore);
							}
							isLoading =true;
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mListView.setFirstItemIndex(firstVisibleItem);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//实际的列表位置需要减去头部
				if (adapter.getCount() > position-2) {
					// For example, a click at position 5 opens adapter item 3.
					BooklistContent info = adapter.getItem(position -2);
					if (info !=null) {
						Intent intent =new Intent(mContext,BookDetailActivity.class);
						// The detail screen receives the item's id under param_ID.
						intent.putExtra("param_ID", info.getInfoId());
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent =getIntent();
		if (intent !=null) {
			// Reset first, so an unrecognized action searches with an empty term and shows an
			// empty title.
			searchContent ="";
			String title ="";
			action =intent.getAction();
			// The expert-article action uses the name as both keyword and title; the search-box
			// action uses the typed content under a generic title.
			if ("com.valvonia.angle.doctor.article".equals(action)) {
				searchContent =intent.getStringExtra("param_name");
				title =searchContent;
			}else if ("com.valvonia.angle.search.box".equals(action)) {
				searchContent =intent.getStringExtra("param_content");
				title ="搜索结果";
			}
			mTitleView.setText(title);
			// This first request does not set isLoading, so when it completes, loadingListComplete
			// skips the footer update.
			getBookListUrl("",searchContent);
		}
	}
	/**
	 * 分类主题列表接口
	 */
	private void getBookListUrl(final String informationTypeId, String keyWord){
		// Blanks are stripped from the keyword, and the adapter highlights this stripped form.
		final String keywordStr =StringUtil.replaceBlank(keyWord);
		// BaseUrlConfig is a shared singleton: the method name and parameters are written into it
		// just before getHttpUserUrl reads them, so these calls must stay together.
		BaseUrlConfig config = BaseUrlConfig.getInstance();
		config.setMethodName(MethodUrlEnum.GET_BOOK_LIST_INFO.getValue());
		StringBuilder sb = new StringBuilder();
		// For keyword a on page 1 this gives keyWord=a&page=1&page.size=100&informationTypeId=
		// with an empty type id.
		sb.append("keyWord=").append(keywordStr);
		sb.append("&page=").append(currPage);
		sb.append("&page.size=").append(pageSize);
		sb.append("&informationTypeId=").append(informationTypeId);
		config.setMethodParam(sb.toString());
		// Captures the page this request asked for, so the handler can tell page 1 from later
		// pages even if currPage changes before the reply arrives.
		final int currentPage =currPage;
		HttpManager.get(mContext, config.getHttpUserUrl(), null, new BaseAsyncHttpResponseHandler2<ResponseBookList>() {
			public void onStart() {}
			@Override
			public void progressStart() {
				this.progressStart(false);
			}
			@Override
			public void onSuccessTrans(ResponseBookList response) {
				super.onSuccessTrans(response);
				BookList bookList =response.getData();
				if (null !=bookList) {
					List<BooklistContent> lst =  bookList.getContent();
					isLoadComplete =bookList.getLastPage();
					// Moves to the page after the one just answered.
					currPage =currentPage +1;
					// Page 1 replaces the list for a new search; later pages are appended.
					if (currentPage ==1) {
						adapter.setItems(lst);
					}else {
						adapter.addItems(lst);
					}
					// The header shows the size of this response's list, for example 12 items
					// gives 相关宝典(12).
					if (lst.size()>0) {
						headview.setVisibility(View.VISIBLE);
						mCount.setText("相关宝典("+lst.size()+")");
					}
					adapter.setSearchContent(keywordStr);
					adapter.notifyDataSetChanged();
					// If the adapter is empty after a response, the list is hidden and a
					// recommendation fragment is added under the no-data hint.
					if (adapter.getCount() == 0) {
						mEmptyDataView.setVisibility(View.VISIBLE);
						mEmptyHintView.setText("没有找到相关内容，为您推荐：");
						mEmptyIcom.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						addFragment(R.id.search_result_fragment, new SearchResultFragment());
					}else {
						mEmptyDataView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
				// Called even when data is null, so the loading flag and footer are reset.
				loadingListComplete();
			}
			
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				// Every failure callback also calls loadingListComplete, so paging is not left
				// blocked.
				loadingListComplete();
			}
			@Override
			public void onFailureTrans(ResponseBookList responseModelVO) {
				super.onFailureTrans(responseModelVO);
				loadingListComplete();
			}
			@Override
			public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
				super.onSuccessErrorCode(responseModelVO);
				loadingListComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_right:
			Intent intent =new Intent(mContext,SearchBoxActitity.class);
			// The expert-article action is passed on; any other context opens the search box in
			// search-result mode.
			if ("com.valvonia.angle.doctor.article".equals(action)) {
				intent.setAction(action);
			}else {
				intent.setAction("com.valvonia.angle.search.result");
			}
			// Request code 20 is matched in onActivityResult.
			startActivityForResult(intent, 20);
			break;
		case R.id.head_tv_back:
			finish();
			break;
		}
	}
	public void loadingListComplete(){
		if (isLoading) {
			isLoading =false;
			// The footer is hidden while there are fewer than mMaxShowItem rows.
			if (mListView.getCount() < mMaxShowItem) {
				mListView.setFootViewGone();
			}else {
				mListView.setFootViewVisible();
			}
			// Only a load that set isLoading, that is, one from the scroll listener, reaches this
			// footer and refresh handling.
			mListView.onRefreshComplete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 20://搜索完成
				String content =data.getStringExtra("param_content");
				// A fresh search: currPage 1 makes the response replace the list, and a false
				// isLoadComplete re-enables paging.
				searchContent =content;
				isLoadComplete =false;
				currPage =1;
				mTitleView.setText("搜索结果");
				getBookListUrl("",content);
			break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}
}
