/*
 * Shows the user's own community posts in two swipeable tabs, index 0 for posts they published and
 * index 1 for posts they replied to, each a paged list loaded from the server. The radio buttons
 * and the ViewPager keep each other in step. TablePagerAdapter inflates each page once, wires its
 * refresh, scroll and click listeners, and starts its first load. getTableData fetches one page
 * and hands every outcome to loadingListComplete. Per-tab state lives in maps keyed by tab index
 * (view, adapter, next page number, last-page flag, in-flight flag), which initData must create
 * before the pager adapter is set.
 */
package com.valvonia.angeltrain.setting.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.community.activity.PostDetailActivity;
import com.valvonia.angeltrain.community.adapter.BabyCommunityMainAdapter;
import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.angeltrain.setting.model.ResponseMyPost;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.widget.MyListView;
import com.valvonia.base.widget.MyViewPager;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class MyPostActivity extends BaseActivity implements View.OnClickListener {
	
	private String TAG = MyPostActivity.class.getSimpleName();
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	
	@InjectView(R.id.tab_rgroups)
	private RadioGroup  mTableGroup;
	@InjectView(R.id.tab_rb_01)
	private RadioButton mTableView01;
	@InjectView(R.id.tab_rb_02)
	private RadioButton mTableView02;
	@InjectView(R.id.tab_bottom_line)
	private TextView    mBottomLine;
	@InjectView(R.id.viewpager_my)
	private MyViewPager mViewPager;
	/**
	 * Pager adapter that builds the two tab pages. It is created in initData after the state maps
	 * exist.
	 */
	private TablePagerAdapter mTableAdapter;
	//表格title 和 图标显示
	private static final String[] titles = {" 我发布的", " 我回复的"};
	/**
	 * Parallel to titles: icons[i] is drawn to the left of the radio button for titles[i].
	 */
	private static final int[] icons = {R.drawable.indicator_icon_posting, R.drawable.indicator_icon_replying};
	
	/**
	 * Only table_index_01 is compared in getTableData: index 0 requests forumType=publish and any
	 * other index requests forumType=reply.
	 */
	private int table_index_01 = 0;
	private int table_index_02 = 1;
	
	/**
	 * Request code for opening a post's detail screen; a RESULT_OK reply under this code reloads
	 * the checked tab from page 1.
	 */
	private static final int INTENT_REQUESTCODE = 20;
	
	/** 分页其他数据 */
	
	private  final int     mMaxShowItem = 4;
	/**
	 * Rows asked for per request, sent as the pageSize query parameter.
	 */
	private int pageSize = 10;
	/**
	 * Tab index to inflated page view; each view's tag holds its PageViewHold, which getTableData
	 * and loadingListComplete read back.
	 */
	private Map<Integer, View> views;
	private HashMap<Integer, BabyCommunityMainAdapter> adapters;//适配器
	/**
	 * Next page to request per tab. It is reset to 1 on a fresh load or refresh and raised by one
	 * after each accepted response.
	 */
	private Map<Integer, Integer> pageNums;    //页码
	/**
	 * True once the server reports the last page, which stops the scroll listener from asking for
	 * more.
	 */
	private Map<Integer, Boolean> pageLoadStatue;  //加载页面的状态，是否加载完毕
	/**
	 * Set before each request and cleared in loadingListComplete, so a fling to the bottom does
	 * not start a second concurrent load.
	 */
	private Map<Integer, Boolean> pageIsLoading;   //是否正在请求加载
	
	
	/**
	 * Widgets of one tab page, stored as that page view's tag so they are looked up only once.
	 */
	public class PageViewHold {
		private MyListView listview;
		private LinearLayout noDataLayout;
		private TextView hintView;
		private ImageView logo;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the shared activity manager; onDestroy pops it again.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}
	
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_mypost);
	}
	
	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
	}
	@Override
	protected void initViews() {
		super.initViews();
		initTable();//表格设置
		mTitleView.setText("我的帖子");
	}
	
	@Override
	protected void initData() {
		super.initData();
		//默认我发布的
		adapters = new HashMap<Integer, BabyCommunityMainAdapter>();
		pageNums = new HashMap<Integer,Integer>();
		pageLoadStatue = new HashMap<Integer, Boolean>();
		pageIsLoading = new HashMap<Integer, Boolean>();
		views = new HashMap<Integer, View>();
		// The maps above must exist before setAdapter, because the pager calls instantiateItem,
		// which reads views and adapters and triggers getTableData.
		bindViewPager();
		mTableAdapter = new TablePagerAdapter();
		mViewPager.setAdapter(mTableAdapter);
		mViewPager.setCurrentItem(0);
	}
	
	
	/** 根据page页面 请求相应页面的网络数据 */
	private void getTableData(final int index,boolean isRefresh) {
		// Assumes instantiateItem has already stored this tab's view; a missing entry throws here.
		PageViewHold viewHold = (PageViewHold) views.get(index).getTag();
		// A non-refresh call is a fresh start: it gets a new adapter, page 1 and cleared last-page
		// state. Refresh and load-more keep the existing adapter and page number.
		if(!isRefresh){
			BabyCommunityMainAdapter mAdapter = new BabyCommunityMainAdapter(MyPostActivity.this);
			adapters.put(index, mAdapter);
			pageNums.put(index, 1);
			pageLoadStatue.put(index, false);
			viewHold.listview.setAdapter(adapters.get(index));
		}
		pageIsLoading.put(index, true);
		// Captured so the callback can tell whether it still answers the page the tab currently
		// expects.
		final int page = pageNums.get(index);
	
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_MYPOST.getValue());
		String param = "";
		// For example, tab 0 on its second page sends forumType=publish&page=2&pageSize=10.
		if(index == table_index_01){
			param = "forumType=publish&page="+page+"&pageSize="+pageSize;
		}else{
			param = "forumType=reply&page="+page+"&pageSize="+pageSize;
		}
		baseInfo.setMethodParam(param);
		String url = baseInfo.getHttpUserUrl();
		
		HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler2<ResponseMyPost>() {
			@Override
			public void progressStart() {
				super.progressStart(false);
			}
			@Override
			public void onSuccessTrans(ResponseMyPost response) {
				super.onSuccessTrans(response);
				// A response for a page other than the one now expected is dropped.
				if (page != pageNums.get(index)) {
					return;
				}
				ResponseMyPost.MyPost data = response.getData();
				BabyCommunityMainAdapter mAdapter = adapters.get(index);
				List<CommunitylistContent> items = data.getContentList();
				// The page number advances only on success, so a failed load-more retries the same
				// page next time.
				int num = pageNums.get(index)+1;
				pageNums.put(index,num);
				pageLoadStatue.put(index,data.getLastPage());
				// Page 1 replaces the list, which also covers refresh; later pages append.
				if(page == 1){
					mAdapter.setItems(items);
				}else{
					mAdapter.addItems(items);
				}
				mAdapter.notifyDataSetChanged();
				// Success and all three failure paths end here, so the loading flag and refresh
				// indicator are always reset.
				loadingListComplete(index);
			}
			@Override
			public void onFailure(Throwable th, String content) {
				super.onFailure(th, content);
				loadingListComplete(index);
			}
			@Override
			public void onFailureTrans(ResponseMyPost responseModelVO) {
				super.onFailureTrans(responseModelVO);
				loadingListComplete(index);
			}
			@Override
			public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
				super.onSuccessErrorCode(responseModelVO);
				loadingListComplete(index);
			}
		});
		
	}
	
	private void initTable() {
		mTableView01.setText(titles[0]);
		mTableView02.setText(titles[1]);
		
		Drawable drawable01 = BaseApplication.getInstance().getResourceDrawable(icons[0]);
		Drawable drawable02 = BaseApplication.getInstance().getResourceDrawable(icons[1]);
		
		// setCompoundDrawables draws with the drawable's bounds, so bounds are set to its minimum
		// size first.
		drawable01.setBounds(0, 0, drawable01.getMinimumWidth(), drawable01.getMinimumHeight());
		drawable02.setBounds(0, 0, drawable02.getMinimumWidth(), drawable02.getMinimumHeight());
		mTableView01.setCompoundDrawables(drawable01, null,null, null);
		mTableView02.setCompoundDrawables(drawable02, null,null, null);
	}
	
	private void bindViewPager() {
		// Tapping a tab moves the pager and points the underline to the left or right half.
		mTableGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 设置标题的样式
				int pageIndex = 0;
				if (checkedId == mTableView01.getId()) {
					pageIndex = 0;
					mBottomLine.setBackgroundResource(R.drawable.line_check_left);
				} else if (checkedId == mTableView02.getId()) {
					pageIndex = 1;
					mBottomLine.setBackgroundResource(R.drawable.line_check_right);
				}
				if (mViewPager != null) {
					mViewPager.setCurrentItem(pageIndex);
				}	
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {					
			@Override
			public void onPageSelected(int index) {
				// Swiping the pager checks the matching radio button, which runs the listener
				// above and updates the underline.
				int viewId = mTableView01.getId();
				if(index == 0){
					viewId = mTableView01.getId();
				}else if(index == 1){
					viewId = mTableView02.getId();
				}
				mTableGroup.check(viewId);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_back:
			finish();
			break;
		}
	}
	
	//加载数据完成
	public void loadingListComplete(int index) {
		PageViewHold viewHold = (PageViewHold) views.get(index).getTag();
		BabyCommunityMainAdapter mAdapter = adapters.get(index);
		// Only a load that was marked in flight clears the flag and finishes the pull-to-refresh
		// state. The empty view check below runs every time.
		boolean isLoading = pageIsLoading.get(index);
		int countItem = mAdapter.getCount();
		if(isLoading){
			pageIsLoading.put(index, false);
			// With fewer than mMaxShowItem (4) items the footer is hidden; with 4 or more it is
			// shown.
			if(countItem<mMaxShowItem){
				viewHold.listview.setFootViewGone();
			}else{
				viewHold.listview.setFootViewVisible();
			}
			viewHold.listview.onRefreshComplete();
		}
		if (mAdapter.getCount() == 0) { //显示空数据界面，隐藏listView
			viewHold.noDataLayout.setVisibility(View.VISIBLE);
			viewHold.listview.setVisibility(View.GONE);
		} else { //隐藏空数据界面，显示listView
			viewHold.noDataLayout.setVisibility(View.GONE);
			viewHold.listview.setVisibility(View.VISIBLE);
		}
		
	}
	 
	@Override
	protected void onDestroy() {
		// Pairs with the pushActivity call in onCreate.
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();		
	}
	
	//tab切换适配器
		public class TablePagerAdapter extends PagerAdapter {
			
			/**
			 * instantiateItem returns the page view itself as the key, so identity comparison is
			 * enough.
			 */
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			@Override
			public int getCount() {
				// Two pages, one per entry in titles.
				return titles.length;// 设置滑动显示最多2页
			}
			@Override
			public void destroyItem(ViewGroup container, int position,	Object object) {
				try {
					// A page's view and adapter are dropped only while more than one view is
					// cached. Dropping the adapter makes the next instantiateItem for that
					// position reload it from page 1.
					if (views.size() > 1) {
						container.removeView(views.get(position));
						views.remove(position);
						adapters.remove(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}
			@Override
			public CharSequence getPageTitle(int position) {
					// No pager titles; the radio buttons act as the tab strip.
					return "";
			}
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				PageViewHold viewHold = new PageViewHold();
				// The page is inflated and added to the container only the first time; later calls
				// reuse the cached view and its holder.
				if (views.get(position) == null) {
					final View view = LayoutInflater.from(MyPostActivity.this).inflate(R.layout.pager_item,null);
					viewHold.listview = (MyListView) view.findViewById(R.id.viewpager_listview);
					viewHold.noDataLayout = (LinearLayout) view.findViewById(R.id.layout_nodata);
					viewHold.hintView = (TextView) view.findViewById(R.id.nodata_tv_hint);
					viewHold.logo = (ImageView) view.findViewById(R.id.nodata_iv_logo);
					view.setTag(viewHold);
					container.addView(view);
					views.put(position, view);
				} else {
					viewHold = (PageViewHold) views.get(position).getTag();
				}
				final PageViewHold holder = viewHold;
				if(holder != null){
					holder.logo.setImageResource(R.drawable.icon_nodate_collection);
					if(position == 0){
						holder.hintView.setText(R.string.emptystring_send_post);
					}else{
						holder.hintView.setText(R.string.emptystring_reply_post);
					}
					holder.listview.setonRefreshListener(new MyListView.OnRefreshListener() {
						public void onRefresh() {
							// Pull-to-refresh restarts from page 1 but keeps the current adapter,
							// so items are replaced only when the reply arrives.
							pageIsLoading.put(position, true);
							pageNums.put(position, 1);
							getTableData(position,true);
						}
					});
					holder.listview.setOnScrollListener(new PauseOnScrollListener(imgLoader, true, false) {
						@Override
						public void onScrollStateChanged(AbsListView view,int scrollState) {
							super.onScrollStateChanged(view, scrollState);
							// Checked only when scrolling flings or stops and the last row is
							// visible: a finished tab shows the load-complete footer, otherwise
							// the next page is requested unless a load is already running.
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								int count = holder.listview.getCount();
								if (holder.listview.getLastVisiblePosition() == count - 1) {
									boolean isLoadComplete = pageLoadStatue.get(position);
									if (isLoadComplete) {
										holder.listview.setFootViewText(R.string.list_loadcomplete);
										// The load-complete footer is shown only when the list
										// holds more than mMaxShowItem rows.
										if(holder.listview.getCount() > mMaxShowItem){
											holder.listview.setFootViewVisible();
										}else{
											holder.listview.setFootViewGone();
										}
									} else {
										boolean isLoading = pageIsLoading.get(position);
										if (!isLoading) {//判断是否正在加载数据
											getTableData(position,true);
											holder.listview.setFootViewTextVisible(R.string.list_loadmore);
										}
									}
								}
							}
						}
						@Override
						public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
							// Passes the first visible row to the list view on each scroll event.
							holder.listview.setFirstItemIndex(firstVisibleItem);
						}
					});
					viewHold.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
							BabyCommunityMainAdapter mAdapter = adapters.get(position);
							// The row position is treated as one ahead of the adapter index, so
							// row 3 opens item 2. The bound check skips rows beyond the adapter's
							// items.
							if(mAdapter.getCount() > (position2 -1)){
								CommunitylistContent mPostInfo = mAdapter.getItem(position2 - 1);
								if(mPostInfo != null){
									Intent intent = new Intent(MyPostActivity.this,PostDetailActivity.class);
									intent.putExtra("param_ID", mPostInfo.getForumId());
									startActivityForResult(intent, INTENT_REQUESTCODE);
								}
							}
						}
					});
				}
				// Runs once per adapter: on first creation, or after destroyItem removed it. The
				// list is shown before the request so the empty view does not flash.
				if(!adapters.containsKey(position)){
					holder.listview.setVisibility(View.VISIBLE);
					holder.noDataLayout.setVisibility(View.GONE);
					getTableData(position,false);
				}	
				return views.get(position);
			}
		}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == INTENT_REQUESTCODE && resultCode == RESULT_OK){
			// Reloads whichever tab is checked, treating anything but the second button as tab 0.
			int checkId = mTableGroup.getCheckedRadioButtonId();
			int pageIndex = 0;
			if(checkId == mTableView02.getId()){
				pageIndex = 1;
			}
			// Marked in flight so loadingListComplete ends the list's refresh state when this
			// reload finishes.
			pageIsLoading.put(pageIndex, true);
			pageNums.put(pageIndex, 1);
			getTableData(pageIndex, true);
		}
	}
}
