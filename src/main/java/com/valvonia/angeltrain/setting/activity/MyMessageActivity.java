/*
 * Shows the user's consultations in a two-tab pager: tab 0 lists doctor orders and tab 1 lists
 * consultation message threads, each in a pull-to-refresh list that loads more pages when scrolled
 * to its end. A RadioGroup and the ViewPager keep each other in sync. Per-tab state lives in maps
 * keyed by pager position (0 or 1): the page view, its adapter, the next page number to request,
 * whether the last page was reached, and whether a user-triggered load is in flight.
 * TablePagerAdapter builds each page and calls getTableData to create the adapter and fetch page
 * 1; the HTTP callbacks fill the adapter, advance the page number and finish through
 * loadingListComplete. Returning from a chat opened from an order with RESULT_OK, or resuming with
 * the refresh status set, reloads the order list from page 1.
 */
package com.valvonia.angeltrain.setting.activity;

import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.activity.IMActivity;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.setting.adapter.MyMessageAdapter;
import com.valvonia.angeltrain.setting.adapter.OrderDortorAdapter;
import com.valvonia.angeltrain.setting.model.OrderDoctorInfo;
import com.valvonia.angeltrain.setting.model.ResponseMyMessage;
import com.valvonia.angeltrain.setting.model.ResponseOrderDoctor;
import com.valvonia.base.common.base.activiy.ActivityManager;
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

public class MyMessageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code used by goToIMChatView; onActivityResult reloads a list from page 1 only for
	 * this code together with RESULT_OK.
	 */
	public static final int REQESTCODE_ORDER_CODE = 10;

	private String TAG = MyMessageActivity.class.getSimpleName();
	/**
	 * Items requested per page by both list requests.
	 */
	private int pageSize = 10;

	private Context mContext;

	/**
	 * Header row added only to the message list (position 1); mCount inside it shows the thread
	 * count from the latest message response.
	 */
	private View headview;
	private TextView mCount;

	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;

	@InjectView(R.id.mymessage_bottom)
	private LinearLayout mBottomView;

	@InjectView(R.id.myssage_tv_select)
	private TextView mMessageDelSelect;

	@InjectView(R.id.myssage_tv_all)
	private TextView mMessageDelAll;

	@InjectView(R.id.head_tv_back)
	private TextView mBackView;

	@InjectView(R.id.viewpager_my)
	private MyViewPager mViewPager;

	@InjectView(R.id.tab_rgroups)
	private RadioGroup mTableGroup;

	@InjectView(R.id.tab_bottom_line)
	private TextView mBottomLine;

	@InjectView(R.id.tab_rb_01)
	private RadioButton mTableView01;
	@InjectView(R.id.tab_rb_02)
	private RadioButton mTableView02;

	/**
	 * Content list from the most recent message response only; the accumulated rows are held by
	 * the adapter.
	 */
	private List<ResponseMyMessage.MyMessages.MyMessageInfo> messages;

	private TablePagerAdapter mTableAdapter;

	/**
	 * These maps are keyed by pager position, 0 for orders and 1 for messages, the same values as
	 * table_index_01 and table_index_02. pageNums holds the next page to request, pageLoadStatue
	 * whether the last page has been reached, and pageIsLoading whether a pull refresh or
	 * load-more request is pending.
	 */
	private Map<Integer, BaseAdapter> adapters;
	private Map<Integer, Integer> pageNums;
	private Map<Integer, Boolean> pageLoadStatue;
	private Map<Integer, Boolean> pageIsLoading;

	/**
	 * Page views created by instantiateItem; each carries its PageViewHold as tag, which
	 * getTableData and loadingListComplete read.
	 */
	private Map<Integer, View> views;

	/**
	 * Adapter or list row count from which the list footer may be shown.
	 */
	private final int mMaxShowItem = 15;

	/**
	 * Read by onResume and onActivityResult to pick which list to reload; it starts at 0.
	 */
	private int currColumnIndex = 0;

	private int table_index_01 = 0;
	private int table_index_02 = 1;

	/**
	 * Mirror the completion flags written to pageLoadStatue by each response.
	 */
	private boolean isLoadComplete01 = false;
	private boolean isLoadComplete02 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and popped again in onDestroy.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);

		ActivityManager.getScreenManager().refreshActivityCompelete(MyActivity.class);
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		// initTable uses the injected radio buttons, so the layout has to be set first.
		setContentView(R.layout.activity_mymessage);
		mContext = this;
		initTable();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The state maps must exist before the pager adapter is set, since instantiateItem and
		// getTableData read and write them.
		adapters = new HashMap<Integer, BaseAdapter>();

		pageNums = new HashMap<Integer, Integer>();
		pageLoadStatue = new HashMap<Integer, Boolean>();
		pageIsLoading = new HashMap<Integer, Boolean>();

		views = new HashMap<Integer, View>();

		mTitleView.setText("我的咨询");
		mBottomView.setVisibility(View.GONE);

		// Inflated before the pager adapter is set so instantiateItem can add it to the message
		// list.
		headview = getLayoutInflater().inflate(R.layout.item_list_mymessage_head, null);
		mCount = (TextView) headview.findViewById(R.id.mymessage_tv_item_count);

		bindViewPager();

		mTableAdapter = new TablePagerAdapter();

		mViewPager.setAdapter(mTableAdapter);

		mViewPager.setCurrentItem(0);
	}

	/**
	 * Links both directions: a checked button selects its page and moves the underline drawable,
	 * and a selected page checks its button. The loop stops because RadioGroup.check returns
	 * without notifying when the id is already checked.
	 */
	private void bindViewPager() {
		// 选中的按钮切换到对应的页
		mTableGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// arg1 RadioButton 的id
				int currItem = 0;
				if (arg1 == mTableView01.getId()) {
					currItem = 0;
					mBottomLine.setBackgroundResource(R.drawable.line_check_left);
				} else if (arg1 == mTableView02.getId()) {
					currItem = 1;
					mBottomLine.setBackgroundResource(R.drawable.line_check_right);
				}

				if (mViewPager != null) {
					mViewPager.setCurrentItem(currItem);
				}
			}
		});

		// 每一页对应radioGroup的中对应的按钮
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				int viewID = mTableView01.getId();
				if (arg0 == 0) {
					viewID = mTableView01.getId();
				}
				if (arg0 == 1) {
					viewID = mTableView02.getId();
				}
				mTableGroup.check(viewID);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private static final String[] titles = { " 医生咨询", " 名医义诊" };
	private static final int[] icons = { R.drawable.indicator_icon_onlineim, R.drawable.indicator_icon_freedoctor };

	private void initTable() {
		mTableView01.setText(titles[0]);
		mTableView02.setText(titles[1]);
		Drawable mOne = BaseApplication.getInstance().getResourceDrawable(icons[0]);
		Drawable mTwo = BaseApplication.getInstance().getResourceDrawable(icons[1]);

		// setCompoundDrawables draws with each drawable's own bounds, so they are set to the
		// minimum size first; with empty bounds nothing would be drawn.
		mOne.setBounds(0, 0, mOne.getMinimumWidth(), mOne.getMinimumHeight());
		mTwo.setBounds(0, 0, mTwo.getMinimumWidth(), mTwo.getMinimumHeight());

		mTableView01.setCompoundDrawables(mOne, null, null, null);
		mTableView02.setCompoundDrawables(mTwo, null, null, null);
	}

	/**
	 * Opens the IM chat for an order with the doctor's name and id and the order detail id. It is
	 * started for a result so that a RESULT_OK return reloads the list from page 1. A null order
	 * does nothing.
	 */
	public void goToIMChatView(OrderDoctorInfo orderVo) {
		if (orderVo == null) {
			return;
		}
		Intent intent = new Intent(mContext, IMActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("param_name", orderVo.getDoctorName());
		bundle.putString("param_ID", orderVo.getDoctorId());
		bundle.putInt("param_from", 0);
		bundle.putString("param_Order_ID", orderVo.getDetailId());
		intent.putExtras(bundle);
		startActivityForResult(intent, REQESTCODE_ORDER_CODE);
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads orders from page 1 only when ActivityManager reports a pending refresh for this
		// activity; a successful page-1 order response then calls refreshActivityCompelete for
		// this class. If the order page view does not exist yet, getTableData returns without a
		// request.
		if (ActivityManager.getScreenManager().getActivityRefreshStatue(MyMessageActivity.class)) {
			if (currColumnIndex == 0) {
				pageNums.put(table_index_01, 1);
				getTableData(table_index_01, false);
			}
		}
	}

	// 咨询列表
	private void getDataLists() {
		// pageNums holds the page to request next and each success with data advances it, so a
		// load-more request fetches the following page. Unboxing here requires getTableData to
		// have initialised the entry for position 1.
		int pageNum = pageNums.get(table_index_02);
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_MYMESSAGE.getValue());
		String param = "page=" + pageNum + "&pageSize=" + pageSize;
		baseInfo.setMethodParam(param);
		String url = baseInfo.getHttpUserUrl();

		final int currentPage = pageNum;
		// When the request comes from a pull refresh or load more, the list shows its own
		// indicator, so progressStart skips the base handler's progress display.
		final boolean isLoading = pageIsLoading.get(table_index_02);
		HttpManager.get(mContext, url, null, new BaseAsyncHttpResponseHandler2<ResponseMyMessage>() {

			@Override
			public void progressStart() {
				if (!isLoading) {
					super.progressStart(true);
				}
			}

			@Override
			public void onSuccessTrans(ResponseMyMessage responseModel) {
				// Example: a refresh resets pageNums to 1 while page 3 is in flight; the page-3
				// response finds 1 != 3 and returns before loadingListComplete, leaving the
				// loading flag to the page-1 response.
				super.onSuccessTrans(responseModel);
				// A response for a page other than the one now expected is dropped.
				if (currentPage != pageNums.get(table_index_02)) {
					return;
				}
				ResponseMyMessage.MyMessages mMyMessage = responseModel.getData();
				MyMessageAdapter mMessageAdapter = (MyMessageAdapter) adapters.get(table_index_02);
				if (mMyMessage != null) {
					int tempr = pageNums.get(table_index_02);
					pageNums.put(table_index_02, tempr + 1);

					// Completion for messages comes from the server's last-page flag; the order
					// list instead compares its row count with the total.
					isLoadComplete02 = mMyMessage.isLastPage();
					pageLoadStatue.put(table_index_02, isLoadComplete02);

					messages = mMyMessage.getContentList();
					mCount.setText("对话组(" + mMyMessage.getCount() + ")");
					// Page 1 replaces the adapter's rows, as after a refresh; later pages append.
					if (currentPage == 1) {
						mMessageAdapter.setItems(messages);
					} else {
						mMessageAdapter.addItems(messages);
					}
					mMessageAdapter.notifyDataSetChanged();
				}
				// Runs whether or not data came back, so a pull refresh ends and the empty view
				// matches the adapter; each failure callback below does the same.
				loadingListComplete(table_index_02);
			}

			@Override
			public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
				super.onSuccessErrorCode(responseModelVO);
				loadingListComplete(table_index_02);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadingListComplete(table_index_02);
			}

			@Override
			public void onFailureTrans(ResponseMyMessage responseModelVO) {
				super.onFailureTrans(responseModelVO);
				loadingListComplete(table_index_02);
			}
		});
	}

	// 订单列表
	public void getOrderList() {
		// Same paging scheme as getDataLists, but the parameter name is pageNumber.
		int currentPage = pageNums.get(table_index_01);
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_ORDER_LIST.getValue());
		String param = "pageNumber=" + currentPage + "&pageSize=" + pageSize;
		baseInfo.setMethodParam(param);
		String url = baseInfo.getHttpUserUrl();

		final int currentLoad = currentPage;
		final boolean isLoading = pageIsLoading.get(table_index_01);
		HttpManager.get(mContext, url, null, new BaseAsyncHttpResponseHandler2<ResponseOrderDoctor>() {

			@Override
			public void progressStart() {
				if (!isLoading) {
					super.progressStart(true);
				}
			}

			@Override
			public void onSuccessTrans(ResponseOrderDoctor orderResponse) {
				super.onSuccessTrans(orderResponse);
				// A response for a page other than the one now expected is dropped.
				if (currentLoad != pageNums.get(table_index_01)) {
					return;
				}
				List<OrderDoctorInfo> orderItems = orderResponse.getData();
				OrderDortorAdapter mOrderAdapter = (OrderDortorAdapter) adapters.get(table_index_01);

				if (orderItems != null) {
					int pageNum = pageNums.get(table_index_01);
					pageNums.put(table_index_01, pageNum + 1);
					if (currentLoad == 1) {
						// A successful first page clears the refresh status that onResume checks.
						ActivityManager.getScreenManager().refreshActivityCompelete(MyMessageActivity.class);
						mOrderAdapter.setItems(orderItems);
					} else {
						mOrderAdapter.addItems(orderItems);
					}
					mOrderAdapter.notifyDataSetChanged();
				}
				// Example: with 23 total elements and pages of 10, after page 3 the adapter holds
				// 23 rows, 23 >= 23, and the list is marked complete. This also runs when no items
				// came back, using the rows already held.
				int count = mOrderAdapter.getCount();
				if (count >= orderResponse.getTotalElements()) {
					isLoadComplete01 = true;
				} else {
					isLoadComplete01 = false;
				}
				pageLoadStatue.put(table_index_01, isLoadComplete01);
				loadingListComplete(table_index_01);
			}

			@Override
			public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
				super.onSuccessErrorCode(responseModelVO);
				loadingListComplete(table_index_01);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				loadingListComplete(table_index_01);
			}

			@Override
			public void onFailureTrans(ResponseOrderDoctor responseModelVO) {
				super.onFailureTrans(responseModelVO);
				loadingListComplete(table_index_01);
			}
		});
	}

	/**
	 * 数据加载完成后调用
	 */
	public void loadingListComplete(int viewID) {
		// Needs the page view, adapter and loading flag for viewID to exist; getTableData creates
		// them before any request is sent.
		PageViewHold holder = (PageViewHold) views.get(viewID).getTag();
		BaseAdapter baseAdapter = adapters.get(viewID);
		boolean isLoading = pageIsLoading.get(viewID);
		int count = baseAdapter.getCount();

		// Footer and refresh indicator change only after a user-triggered load. Example: a refresh
		// returning 10 rows gives 10 < 15 and hides the footer; with 20 rows the footer shows only
		// if isFootViewHintComplete is true.
		if (isLoading) {
			pageIsLoading.put(viewID, false);
			if (count < mMaxShowItem) {
				holder.listview.setFootViewGone();
			} else {
				if (holder.listview.isFootViewHintComplete()) {
					holder.listview.setFootViewVisible();
				} else {
					holder.listview.setFootViewGone();
				}
			}
			holder.listview.onRefreshComplete();
		}

		// count is the adapter's row count, so the message list's header is not included; with no
		// rows the no-data layout replaces the list.
		if (count == 0) {
			holder.noDataLayout.setVisibility(View.VISIBLE);
			holder.listview.setVisibility(View.GONE);
		} else {
			holder.noDataLayout.setVisibility(View.GONE);
			holder.listview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_back:
			finish();
			break;
		default:
			break;
		}
	};

	/**
	 * Creates the adapter and resets paging state when isInit is true, then requests the page held
	 * in pageNums for viewID. Returns early when the page view does not exist yet, through the
	 * caught exception.
	 */
	private void getTableData(int viewID, boolean isInit) {
		PageViewHold holder;
		try {
			holder = (PageViewHold) views.get(viewID).getTag();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (isInit) {
			if (viewID == table_index_01) {
				final OrderDortorAdapter adapter = new OrderDortorAdapter(MyMessageActivity.this);
				// Order rows open the chat through the same path as a list item click.
				adapter.setOnViewClickListener(new OrderDortorAdapter.OnViewClickListener() {
					@Override
					public void onItemClick(int position, OrderDoctorInfo vo) {
						goToIMChatView(vo);
					}
				});

				adapters.put(viewID, adapter);

				// Paging starts at page 1 with no load pending and the list not complete.
				pageNums.put(viewID, 1);
				pageIsLoading.put(viewID, false);
				pageLoadStatue.put(viewID, false);
			} else if (viewID == table_index_02) {
				final MyMessageAdapter adapter = new MyMessageAdapter(MyMessageActivity.this);
				// A message row's own click target toggles its checked flag and redraws the list.
				adapter.setOnViewClickListener(new MyMessageAdapter.OnViewClickListener() {
					@Override
					public void onItemClick(int position, ResponseMyMessage.MyMessages.MyMessageInfo vo) {
						boolean currValue = !vo.isChecked();
						adapter.getItems().get(position).setChecked(currValue);
						adapter.notifyDataSetChanged();
					}
				});

				adapters.put(viewID, adapter);

				pageNums.put(viewID, 1);
				pageIsLoading.put(viewID, false);
				pageLoadStatue.put(viewID, false);
			}
		}

		if (isInit) {
			// The adapter is attached only on first creation; later calls reuse it.
			holder.listview.setAdapter(adapters.get(viewID));
		}

		if (viewID == table_index_01) {
			getOrderList();
		} else if (viewID == table_index_02) {
			getDataLists();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for REQESTCODE_ORDER_CODE reloads; chats opened by a message-list click
		// use startActivity and return nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQESTCODE_ORDER_CODE: {
				if (currColumnIndex == 0) {
					pageNums.put(table_index_01, 1);
					getTableData(table_index_01, false);
				} else {
					pageNums.put(table_index_02, 1);
					getTableData(table_index_02, false);
				}
				break;
			}
			}
		}
	}

	/**
	 * Views of one pager page, stored as that page view's tag.
	 */
	public class PageViewHold {
		public MyListView listview;
		public TextView hintView;
		public ImageView logo;
		public LinearLayout noDataLayout;
	}

	/**
	 * Fixed two-page adapter; instantiateItem returns the page view itself, which isViewFromObject
	 * compares by identity.
	 */
	public class TablePagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// Removes a page only while both are built, and drops its adapter too, so
				// instantiateItem later rebuilds the adapter and reloads from page 1.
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
			return "";
		}

		// 实例化每一页的view
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			PageViewHold viewHold = null;
			// A page view is inflated once and cached in views; it has to be stored before
			// getTableData below, which reads its tag.
			if (views.get(position) == null) {
				viewHold = new PageViewHold();

				View view = LayoutInflater.from(mContext).inflate(R.layout.pager_item, null);
				viewHold.listview = (MyListView) view.findViewById(R.id.viewpager_listview);
				viewHold.noDataLayout = (LinearLayout) view.findViewById(R.id.layout_nodata);
				viewHold.hintView = (TextView) view.findViewById(R.id.nodata_tv_hint);
				viewHold.logo = (ImageView) view.findViewById(R.id.nodata_iv_logo);

				view.setTag(viewHold);
				container.addView(view);
				views.put(position, view);
			} else {
				View view = views.get(position);
				viewHold = (PageViewHold) view.getTag();
			}
			final PageViewHold holder = viewHold;

			if (holder != null) {
				holder.logo.setImageResource(R.drawable.icon_nodate_imbaby);
				if (position == 0) {
					holder.hintView.setText(R.string.emptystring_my_order);
				} else {
					holder.hintView.setText(R.string.emptystring_my_doctor);
					// Only the message list gets the header, which shifts its item positions in
					// the click handler below.
					holder.listview.addHeaderView(headview);
				}

				holder.listview.setonRefreshListener(new MyListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull refresh marks a load as pending so the response ends the refresh,
						// and resets to page 1 so the response replaces the rows.
						pageIsLoading.put(position, true);
						pageNums.put(position, 1);// 第一页

						getTableData(position, false);
					}
				});
				holder.listview.setOnScrollListener(new PauseOnScrollListener(imgLoader, true, false) {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						super.onScrollStateChanged(view, scrollState);
						// Checked when scrolling stops or a fling starts; last equals countView
						// when the final position of the list, as counted by the list itself, is
						// visible.
						if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {

							int last = holder.listview.getLastVisiblePosition();
							int countView = holder.listview.getCount() - 1;

							if (last == countView) {
								boolean isLoadComplete = pageLoadStatue.get(position);
								// With every page loaded, the footer shows the load-complete text
								// only on lists longer than 15 rows.
								if (isLoadComplete) {
									holder.listview.setFootViewText(R.string.list_loadcomplete);
									int count = holder.listview.getCount();
									if (count > mMaxShowItem) {
										holder.listview.setFootViewVisible();
									} else {
										holder.listview.setFootViewGone();
									}
								} else {
									boolean isLoading = pageIsLoading.get(position);
									if (!isLoading) {
										// The pending flag blocks a second request until
										// loadingListComplete clears it; pageNums already points
										// at the next page.
										pageIsLoading.put(position, true);

										getTableData(position, false);

										holder.listview.setFootViewTextVisible(R.string.list_loadmore);
									}

								}
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						holder.listview.setFirstItemIndex(firstVisibleItem);// 记录firstItem;
					}
				});
				holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int p, long arg3) {
						if (position == 0) {
							// p counts list positions ahead of the adapter rows: one is subtracted
							// for the order list and two for the message list, which also carries
							// headview. Example: the first message row arrives as p 2 and maps to
							// adapter index 0.
							int tempPosition = p - 1;
							OrderDortorAdapter mOrderAdapter = (OrderDortorAdapter) adapters.get(table_index_01);
							if (tempPosition >= 0 && tempPosition < mOrderAdapter.getCount()) {
								OrderDoctorInfo vo = mOrderAdapter.getItem(tempPosition);
								goToIMChatView(vo);
							}
						} else {
							MyMessageAdapter mMessageAdapter = (MyMessageAdapter) adapters.get(table_index_02);
							int tempPosition = p - 2;
							if (tempPosition >= 0 && tempPosition < mMessageAdapter.getCount()) {
								ResponseMyMessage.MyMessages.MyMessageInfo item = mMessageAdapter.getItem(tempPosition);
								if (item != null) {
									boolean isFast = item.isFastConsu();
									// Fast consultations open the chat with only param_from 1;
									// other rows pass the doctor type, name and id.
									if (isFast) {
										Intent intent = new Intent(mContext, IMActivity.class);
										Bundle bundle = new Bundle();
										bundle.putInt("param_from", 1);
										intent.putExtras(bundle);
										startActivity(intent);
									} else {
										Intent intent = new Intent(mContext, IMActivity.class);
										Bundle bundle = new Bundle();
										bundle.putInt("param_type", IMActivity.PROFESSOR_DOCTOR);
										bundle.putString("param_name", item.getName());
										bundle.putString("param_ID", item.getDoctorId());
										bundle.putInt("param_from", 0);
										intent.putExtras(bundle);
										startActivity(intent);
									}

								}
							}
						}
					}
				});

			}
			// Runs on the first build of a page and after destroyItem dropped its adapter: the
			// list is shown and the initial load creates the adapter.
			if (!adapters.containsKey(position)) {
				holder.listview.setVisibility(View.VISIBLE);
				holder.noDataLayout.setVisibility(View.GONE);

				getTableData(position, true);
			}
			return views.get(position);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the push made in onCreate.
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}
}
