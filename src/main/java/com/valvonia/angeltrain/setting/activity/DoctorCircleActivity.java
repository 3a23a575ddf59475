/*
 * Shows a paged list of community posts fetched over HTTP, ten per page, in a pull-to-refresh list
 * whose title comes from the doctor passed in the intent. Three fields carry the paging state
 * between the callbacks: pageNum is the next page to request, isLoading marks a refresh or scroll
 * load in flight, and isLoadComplete holds the server's last-page flag. initData starts the first
 * load, pull-to-refresh restarts from page 1, and reaching the bottom of the list asks for the
 * next page. Every response path ends in loadingListComplete, which settles the footer and the
 * progress dialog.
 */
package com.valvonia.angeltrain.setting.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.community.adapter.BabyCommunityMainAdapter;
import com.valvonia.angeltrain.community.model.CommunityList;
import com.valvonia.angeltrain.community.model.CommunitylistContent;
import com.valvonia.angeltrain.community.model.ResponseCommunityList;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.widget.MyListView;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import roboguice.inject.InjectView;

public class DoctorCircleActivity extends BaseActivity implements View.OnClickListener{
	private String TAG = DoctorCircleActivity.class.getSimpleName();

	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	
	@InjectView(R.id.head_tv_right)
	private ImageView mRightView;
	
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	

	@InjectView(R.id.mydoctor_listview)
	private MyListView mListView;

	private Context mContext;
	
	private BabyCommunityMainAdapter mAdapter;

	//传过来的参数
	private DoctorsInfo doctorInfo;

	private String typeId;//帖子类型id
	
	/**
	 * Only a successful response with data raises pageNum, so a failed request is retried with the
	 * same page on the next scroll to the bottom.
	 */
	private int pageSize = 10;
	private int pageNum = 1;
	private boolean isLoading = false;
	private boolean isLoadComplete = false;
	
	private List<CommunitylistContent> communitys;

	/**
	 * Item-count threshold for the footer: lists shorter than seven keep it hidden in
	 * loadingListComplete, and the load-complete footer shows only once the count is above seven.
	 */
	private final int mMaxShowItem = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_doctorcircle);
		mContext = this;
	}

	@Override
	protected void initViews() {
		mRightView.setImageResource(R.drawable.post_icon);
		mListView.setDividerHeight(0);
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// Setting isLoading before the request stops getDataListUrl from showing the
				// progress dialog and makes loadingListComplete call onRefreshComplete afterwards.
				isLoading = true;
				pageNum = 1;
				isLoadComplete = false;
				getDataListUrl();
			}
		});
		// With the universal image loader's flags set this way, image loading pauses during a
		// touch scroll but not during a fling.
		mListView.setOnScrollListener(new PauseOnScrollListener(imgLoader, true, false) {
			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				// 快速滑动或停止滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断滚动到底部
					if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
						// Once the last page has arrived no request is made, and the load-complete
						// footer appears only for lists longer than seven items.
						if (isLoadComplete) {
							mListView.setFootViewText(R.string.list_loadcomplete);
							if (mListView.getCount() > mMaxShowItem) {
								mListView.setFootViewVisible();
							} else {
								mListView.setFootViewGone();
							}
						} else {
							// Without this check, repeated idle and fling events at the bottom
							// would send a second request for the same page while one is still in
							// flight.
							if (!isLoading) {
								isLoading = true;
								getDataListUrl();
								mListView.setFootViewTextVisible(R.string.list_loadmore);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int arg2, int arg3) {
				mListView.setFirstItemIndex(firstVisibleItem);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
			}
		});

		// 设置Adapter适配器
		mAdapter = new BabyCommunityMainAdapter(mContext);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initViewEvents() {
		mBackView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		//获取传过来的参数
		doctorInfo = (DoctorsInfo)this.getIntent().getSerializableExtra("param_info");
		if (doctorInfo != null) {
			mTitleView.setText(doctorInfo.getName() + "圈");
		}
		initProgressDialog();
		// isLoading is still false on this first load, so the request shows the progress dialog.
		getDataListUrl();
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
	}
	
	private void getDataListUrl() {
		// Only the first load shows the dialog, because refresh and scroll loads set isLoading
		// before calling here.
		if (!isLoading) {
			showProgressDialog();
		}
		final BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_COMMUNITY_LIST_INFO.getValue());
		baseInfo.setMethodParam("page=" + pageNum + "&page.size=" + pageSize + "&forumTypeId=" + typeId);
		String url = baseInfo.getHttpUserUrl();
		
		// The page is captured per request so the callback can tell whether the list has since
		// been reset. For example, if a refresh sets pageNum back to 1 while a page-3 request is
		// pending, the page-3 response arrives with currentPage 3 and is ignored.
		final  int currentPage = pageNum;
		HttpManager.get(mContext, url, null, new BaseAsyncHttpResponseHandler2<ResponseCommunityList>(){
		    @Override
		    public void onStart() {
		    }
			
		    @Override
			public void onSuccessTrans(ResponseCommunityList response) {
				super.onSuccessTrans(response);
				// A response for a page other than the one now expected is dropped.
				if (currentPage != pageNum) {
					return;
				}
		    	CommunityList infoBean = response.getData();
		    	if(infoBean != null){
		    		List<CommunitylistContent> listContent = infoBean.getContent();
		    		// After page 1 loads, pageNum becomes 2. Page 1 replaces the adapter's items,
		    		// while every later page is appended.
		    		pageNum++;
		    		isLoadComplete = infoBean.getLastPage();
		    		if (currentPage == 1) {
		    			mAdapter.setItems(listContent);
					} else {
						mAdapter.addItems(listContent);
					}
					mAdapter.notifyDataSetChanged();
		    	}
		    	loadingListComplete();
			}

			@Override
			public void onFailure(Throwable error, String content) {
			    super.onFailure(error, content);
			    loadingListComplete();
		    }

			@Override
		    public void onFailureTrans(ResponseCommunityList responseModelVO) {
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

	/**
	 * 刷新listview完毕
	 */
	public void loadingListComplete() {
		// Only loads started by refresh or scroll have footer and refresh state to reset, but the
		// progress dialog is cancelled in every case.
		if (isLoading) {
			isLoading = false;
			if (mListView.getCount() < mMaxShowItem) {
				mListView.setFootViewGone();
			} else {
				if (mListView.isFootViewHintComplete()) {
					mListView.setFootViewVisible();
				} else {
					mListView.setFootViewGone();
				}
			}
			mListView.onRefreshComplete();
		}
		cancleProgressDialog();
	}
	
	@Override
	protected void onDestroy() {
		// Removes this activity from the stack it was pushed onto in onCreate.
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}
}
