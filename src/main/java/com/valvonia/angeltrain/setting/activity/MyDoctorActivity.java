/*
 * Shows the signed-in user's followed doctors as a paged list, where pull-to-refresh reloads page
 * one and scrolling to the last row fetches the next page. getDoctorsUrl is the single loader:
 * pageNum, isLoading, isLoadComplete and mRequestSeq are shared by the refresh, scroll and result
 * callbacks, and every finished request ends in loadingListComplete to reset the footer and the
 * empty-state view. Row taps open a doctor detail screen for a result, and a successful result
 * reloads page one. The per-row chat button goes through selectorIMDialogStatue, which opens chat,
 * creates a free order, or leads to payment.
 */
package com.valvonia.angeltrain.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.activity.IMActivity;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.CustomAlertDialog;
import com.valvonia.angeltrain.doctors.activity.DoctorDetailActivity;
import com.valvonia.angeltrain.doctors.activity.PayActivity;
import com.valvonia.angeltrain.doctors.activity.ProfessorDoctorDetailActivity;
import com.valvonia.angeltrain.doctors.inter.OnViewClickListener;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.angeltrain.doctors.model.ResponseDoctorsList;
import com.valvonia.angeltrain.doctors.model.ResponseOrderService;
import com.valvonia.angeltrain.setting.adapter.MyFocusDoctorsAdapter;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.widget.MyListView;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

public class MyDoctorActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = MyDoctorActivity.class.getSimpleName();
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	@InjectView(R.id.mydoctor_listview)
	private MyListView mListView;
	@InjectView(R.id.layout_nodata)
	private LinearLayout mNodataLayout;
	@InjectView(R.id.nodata_iv_logo)
	private ImageView mNodataLogo;
	@InjectView(R.id.nodata_tv_hint)
	private TextView mNodataText;

	private MyFocusDoctorsAdapter mAdapter;
	private int pageSize = 10;
	private int pageNum = 1;
	/**
	 * Holds only the last page received, not the whole list; the adapter keeps the accumulated
	 * rows.
	 */
	private List<DoctorsInfo> doctors;
	private Context mContext;
	/**
	 * True while a list request is in flight, which blocks duplicate scroll-triggered loads;
	 * loadingListComplete only touches the footer and refresh header when it is set.
	 */
	private boolean isLoading = false;
	private boolean isLoadComplete = false;
	/**
	 * Incremented per list request so that only the newest response is applied.
	 */
	private int mRequestSeq = 0;
	/**
	 * Row-count threshold for showing the footer, so a short list that fits on screen shows no
	 * "load more" footer.
	 */
	private final int mMaxShowItem = 7;
	/**
	 * Request code for the detail screens; onActivityResult reloads on it.
	 */
	private static final int PARAM_REQUESTCODE = 0x000A;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().getActivityManager().pushActivity(this);// 加入堆栈
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_mydoctor);
		mContext = this;
	}

	@Override
	protected void initViews() {
		super.initViews();
		mTitleView.setText("我的关注");
		mNodataLogo.setImageResource(R.drawable.icon_nodate_focus);
		mNodataText.setText(R.string.emptystring_mydoctor);
		mAdapter = new MyFocusDoctorsAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Setting isLoading first makes loadingListComplete call onRefreshComplete when
				// the reload ends.
				isLoading = true;
				pageNum = 1 ;
				getDoctorsUrl();
			}
		});

		mListView.setOnScrollListener(new PauseOnScrollListener(imgLoader,
				true, false) {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// Both fling and idle check whether the last row is visible, so reaching the end
				// by either gesture triggers the next page.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					if (mListView.getLastVisiblePosition() == (mListView
							.getCount() - 1)) {
						// After the server flags the last page, the footer shows a completion
						// message, shown only for more than seven rows, instead of requesting
						// again.
						if (isLoadComplete) {
							mListView.setFootViewText(R.string.list_loadcomplete);
							// 显示或隐藏底部加载更多
							if (mListView.getCount() > mMaxShowItem) {
								mListView.setFootViewVisible();
							} else {
								mListView.setFootViewGone();
							}
						} else {
							if (!isLoading) {
								getDoctorsUrl();
								mListView
										.setFootViewTextVisible(R.string.list_loadmore);
							}
							// Set even when a load is already running, so further end-of-list
							// scrolls keep being ignored until loadingListComplete clears it.
							isLoading = true;
						}
					}

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Tells the list which row is at the top, as it needs that for its own scroll
				// handling.
				mListView.setFirstItemIndex(firstVisibleItem);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The adapter index is taken as the list position minus one, and the bound check
				// compares against that shifted index.
				if (mAdapter.getCount() > (position - 1)){
					DoctorsInfo info = mAdapter.getItem(position - 1);
					if(info != null){
						Intent intent ;
						// Type "3" doctors open the professor detail screen; every other type
						// opens the standard one.
						if ("3".equals(info.getType())) {
							intent = new Intent(mContext,ProfessorDoctorDetailActivity.class);
						}else{
							intent = new Intent(mContext, DoctorDetailActivity.class);
						}
						intent.putExtra("param_ID", info.getDoctorId());
						intent.putExtra("param_name", info.getName());
						MyDoctorActivity.this.startActivityForResult(intent, PARAM_REQUESTCODE);
					}
				}
			}
		});

		mAdapter.setOnViewClickListener(new OnViewClickListener() {

			@Override
			public void onItemClick(int from, String url, DoctorsInfo info) {
				// from 1 opens chat straight away as a professor-doctor session; any other value
				// goes through the order and payment checks.
				if (from == 1) {
					Intent intent = new Intent(mContext,IMActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("param_type",IMActivity.PROFESSOR_DOCTOR);
					bundle.putString("param_name", info.getName());
					bundle.putString("param_ID", info.getDoctorId());
					bundle.putInt("param_from", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					selectorIMDialogStatue(info);
				}
			}
		});
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// The first load does not set isLoading, so its completion skips the footer and
		// refresh-header handling and only updates the empty-state view.
		pageNum = 1 ;
		getDoctorsUrl();
	}

	private void getDoctorsUrl() {
		// Page number and sequence are captured now because the fields may change before the
		// response arrives.
		final int currentPage = pageNum;
		final int requestSeq = ++mRequestSeq;
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		// BaseUrlConfig is a shared instance: the method name and parameters must be set right
		// before the URL is read, or another request's settings would leak in.
		baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_MYDOCTOR.getValue());
		baseInfo.setMethodParam("page=" + pageNum + "&pageSize=" + pageSize);
		String url = baseInfo.getHttpUserUrl();
		HttpManager.get(mContext, url, null, new BaseAsyncHttpResponseHandler2<ResponseDoctorsList>() {

					@Override
					public void progressStart() {
						progressStart(false);
					}

					@Override
					public void onSuccessTrans(ResponseDoctorsList response) {
						super.onSuccessTrans(response);
						// Only the most recent list request applies its data.
						if (requestSeq != mRequestSeq) {
							return;
						}
						ResponseDoctorsList.Doctors doctorsData = response
								.getData();
						if (doctorsData != null) {
							// pageNum advances only on a successful response, so a failed page is
							// requested again on the next end-of-list scroll.
							pageNum++;
							isLoadComplete = doctorsData.getLastPage();
							doctors = doctorsData.getContentList();
							// Page one replaces the adapter contents, as after a refresh; later
							// pages are appended.
							if (currentPage == 1) {
								mAdapter.setItems(doctors);
							} else {
								mAdapter.addItems(doctors);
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
					public void onFailureTrans(ResponseDoctorsList responseModelVO) {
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
	
	public void getOrderServiceUrl(final DoctorsInfo doctorInfo){
		
		// Without a photo service there is no service type id for the order, so nothing is sent.
		if(doctorInfo == null || doctorInfo.getPhotoServiceTypeUserTo() == null){
			return;
		}
		String serviceTypeId = doctorInfo.getPhotoServiceTypeUserTo().getUserServiceTypeId();
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_ORDER_SERVICE.getValue());
		String url = baseInfo.getPostHttpUrl();

		HttpEntity entity = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", ConfigurationSettings.getUserId()));
			params.add(new BasicNameValuePair("userServiceTypeId", serviceTypeId));
			params.add(new BasicNameValuePair("paidWay", "3"));
			params.add(new BasicNameValuePair("appType", "ANDROID"));
			// On the unlikely encoding failure the entity stays null and the POST is still made.
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String contentType = "application/x-www-form-urlencoded;charset=UTF-8";

		HttpManager.post(mContext, url, ConfigurationSettings.getHttpHeader(), entity,
				contentType, new BaseAsyncHttpResponseHandler2<ResponseOrderService>() {
					@Override
					public void onSuccessTrans(ResponseOrderService response) {
						super.onSuccessTrans(response);
						// The new order id becomes lastOrderId, so the chat screen is opened
						// against this order.
						doctorInfo.setLastOrderId(response.getData().getOrderDetailId());
						goToIMChatView(doctorInfo);
					}

					@Override
					public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
						super.onSuccessErrorCode(responseModelVO);
						// A server error code is shown to the user as a toast; no chat is opened.
						DialogManager.showToast(responseModelVO.getMessage());
					}
					
					@Override
					public void onFailureTrans(ResponseOrderService responseModelVO) {
						super.onFailureTrans(responseModelVO);
					}
				});
	}
	public void loadingListComplete() {
		// Footer and refresh-header work runs only when a load had marked itself in progress.
		if (isLoading) {
			isLoading = false;
			// Fewer than seven rows hides the footer; seven or more shows it.
			if (mListView.getCount() < mMaxShowItem) {
				mListView.setFootViewGone();
			} else {
				mListView.setFootViewVisible();
			}
			mListView.onRefreshComplete();
		}
		// 判断是否有数据如果没数据 设置提示
		if (mAdapter.getCount() == 0) {
			mNodataLayout.setVisibility(View.VISIBLE);
		} else {
			mNodataLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	public void goToIMChatView(DoctorsInfo doctorInfo){
		if(doctorInfo != null){
			Intent intent = new Intent(mContext,IMActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("param_name", doctorInfo.getName());
			bundle.putString("param_ID", doctorInfo.getDoctorId());
			bundle.putInt("param_from", 0);
			// Passes the order id so the chat screen attaches to an existing or just-created
			// order.
			bundle.putString("param_Order_ID", doctorInfo.getLastOrderId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	public void gotoPayView(DoctorsInfo doctorInfo){
		
		Intent intent = new Intent(mContext,PayActivity.class);
		intent.putExtra("param_info", doctorInfo);
		startActivity(intent);
	}
	
	public void selectorIMDialogStatue(final DoctorsInfo doctorInfo){
		if(doctorInfo != null){
			// An existing order id skips straight to chat; without one, an order is needed first.
			if(StringUtil.isEmpty(doctorInfo.getLastOrderId())){
				if (doctorInfo.getPhotoServiceTypeUserTo() == null) {
					return;
				}
				
				String price = doctorInfo.getPhotoServiceTypeUserTo().getServicePrice();
				
				// A price string of exactly "0" or "0.0" counts as free and creates the order
				// directly; any other text, such as "0.00", is treated as paid.
				if("0".equals(price) || "0.0".equals(price)){
					getOrderServiceUrl(doctorInfo);
				}else{
					// Status "1" goes straight to payment; otherwise the user confirms in a dialog
					// and only choice 1 continues to payment.
					if("1".equals(doctorInfo.getStatusKey())){
						gotoPayView(doctorInfo);
					}else{
						String content = doctorInfo.getName() +  "医生不在线,无法及时回复,是否继续咨询？";
						CustomAlertDialog.createIMChatDialog(mContext, new CustomAlertDialog.OnItemClickListener(){

							@Override
							public void onItemViewClickListener(int w) {
								if(w == 1){
									gotoPayView(doctorInfo);
								}
								
							}
							
						}, content);
					}
				}
			}else{
				goToIMChatView(doctorInfo);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the detail screens triggers a reload of page one, which also
		// discards any in-flight page.
		if(PARAM_REQUESTCODE == requestCode && resultCode == RESULT_OK){
			isLoading = true;
			pageNum = 1;
			getDoctorsUrl();
		}
	}

	@Override
	protected void onDestroy() {
		// Popped before super.onDestroy, matching the push done in onCreate.
		BaseApplication.getInstance().getActivityManager().popActivity(this);// 移除堆栈
		super.onDestroy();
	}

}
