/*
 * Shows one doctor's profile, loaded from the server by the ID passed in the starting Intent, and
 * lets a non-guest user start a consultation from it. Each fetch stores the reply in doctorInfo,
 * and fillDetailInfoView renders it; the click handlers then read that same object to choose a
 * path. A tap on the message button goes straight to chat if an order already exists, places a
 * free order and then opens chat, or sends the user to payment, after a confirm dialog when the
 * doctor is busy or offline. The detail is fetched again when the screen manager flags this class
 * for refresh on resume, or when chat returns RESULT_OK.
 */
package com.valvonia.angeltrain.doctors.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.activity.IMActivity;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.CustomAlertDialog;
import com.valvonia.angeltrain.comm.utils.UserLevelManager;
import com.valvonia.angeltrain.doctors.model.DoctorsInfo;
import com.valvonia.angeltrain.doctors.model.ResponseDoctorDetail;
import com.valvonia.angeltrain.doctors.model.ResponseOrderService;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.ImageLoaderTools;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import roboguice.inject.InjectView;

/**
 * @description: 医生详情
 */
public class DoctorPersonalDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private String TAG = DoctorPersonalDetailActivity.class.getSimpleName();

	private Context mContext;

	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;

	@InjectView(R.id.doc_personal_iv_head)
	private ImageView mHeadView;
	@InjectView(R.id.doc_iv_online_flag)
	private ImageView mOnlineView;

	@InjectView(R.id.doc_personal_tv_name)
	private TextView mNameView;
	@InjectView(R.id.doc_personal_tv_position)
	private TextView mPostionView;
	@InjectView(R.id.doc_personal_tv_departname)
	private TextView mDepartNameView;
	@InjectView(R.id.doc_personal_tv_hospital)
	private TextView mHospitalView;

	@InjectView(R.id.doctordetail_tv_doc_intro)
	private TextView mDocIntroView;
	@InjectView(R.id.doctordetail_tv_doc_resume)
	private TextView mDocResumeView;
	@InjectView(R.id.doctordetail_tv_hospital_intro)
	private TextView mDocHosIntroView;

	@InjectView(R.id.doc_layout_bottom)
	private LinearLayout mBottomContainer;
	@InjectView(R.id.doc_tv_message)
	private TextView mSendMessageView;
	@InjectView(R.id.doc_consult_money_03)
	private TextView mMoneyIMView;
	/**
	 * Original text colours of the price label, captured in initViews, so a refresh that turns a
	 * free price into a paid one can undo the grey set for free service.
	 */
	private ColorStateList mMoneyDefaultColors;

	private String doctorId, doctorName;
	private boolean isChangeFlag = false;

	protected DoctorsInfo doctorInfo;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registered with the app's activity stack here and removed in onDestroy, so the push and
		// pop stay paired.
		BaseApplication.getInstance().getActivityManager()
				.pushActivity(DoctorPersonalDetailActivity.this);
		// Marks any pending refresh for this class as done, so onResume does not start a second
		// detail fetch on first display.
		ActivityManager.getScreenManager().refreshActivityCompelete(
				DoctorPersonalDetailActivity.class);
		options = ImageLoaderTools.setRoundImage(DoctorPersonalDetailActivity.this, R.drawable.icon_round_head_mornal, 360);
		mContext = DoctorPersonalDetailActivity.this;
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_doctor_personaldetail);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Read before any data arrives, so the layout's own colours are kept rather than a colour
		// set later by fillDetailInfoView.
		mMoneyDefaultColors = mMoneyIMView.getTextColors();
		if (ConfigurationSettings.isTouristUser()) {
			// 游客模式下不能查看
			mBottomContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		mSendMessageView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		doctorId = getIntent().getStringExtra("param_ID");
		doctorName = getIntent().getStringExtra("param_name");
		// Both extras come from the caller; a missing name shows as "null" in the title and a
		// missing ID is sent as "doctorId=null".
		mTitleView.setText(doctorName + "详情介绍");
		getDoctorDetailUrl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches only when the screen manager reports a pending refresh for this class, and
		// clears that flag first so one request serves one flag.
		if (ActivityManager.getScreenManager().getActivityRefreshStatue(
				DoctorPersonalDetailActivity.class)) {
			ActivityManager.getScreenManager().refreshActivityCompelete(
					DoctorPersonalDetailActivity.class);
			getDoctorDetailUrl();
		}
	}

	/**
	 * @description: 获取医生详情信息 接口
	 */
	private void getDoctorDetailUrl() {
		// The shared config is changed step by step: method name, then parameters, then the URL is
		// read, so these calls must stay in this order.
		BaseUrlConfig tempConfig = BaseUrlConfig.getInstance();
		tempConfig.setMethodName(MethodUrlEnum.GET_DOCTORDETAIL_INFO
				.getValue());
		if (UserLevelManager.isTouristUser(DoctorPersonalDetailActivity.this)) {
			// Guest users overwrite the method name set just above and use the guest endpoint
			// instead.
			tempConfig.setMethodName(MethodUrlEnum.GET_DOCTORDETAIL_GUEST_INFO
					.getValue());
		}
		StringBuilder params = new StringBuilder();
		params.append("doctorId=").append(doctorId);
		params.append("&flag=").append("detail");
		tempConfig.setMethodParam(params.toString());

		String httpUrl = tempConfig.getHttpUserUrl();
		HttpManager.get(DoctorPersonalDetailActivity.this, httpUrl, null,
				new BaseAsyncHttpResponseHandler2<ResponseDoctorDetail>() {
					@Override
					public void progressStart() {
						// 显示进度提示框
						progressStart(true);
					}

					@Override
					public void onSuccessTrans(ResponseDoctorDetail response) {
						super.onSuccessTrans(response);
						doctorInfo = response.getData();
						// A reply with no data leaves the views and any earlier doctorInfo
						// untouched.
						if (doctorInfo != null) {
							fillDetailInfoView();
						}
					}

					@Override
					public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
						super.onSuccessErrorCode(responseModelVO);
						DialogManager.showToast(responseModelVO.getMessage());
					}
				});
	}

	/**
	 * @description: 填充 用户基本信息 控件
	 */
	public void fillDetailInfoView() {
		if (StringUtil.isNotEmpty(doctorInfo.getAvatarUrl())) {
			// The avatar path from the server is relative and is joined to the configured domain.
			String photoUrl = ConfigurationSettings.HTTP_DOMAINNAME + doctorInfo.getAvatarUrl();
			imgLoader.displayImage(photoUrl, mHeadView, options);
		}

		// Status key "1" gives the filled consult button, "2" the busy icon, and any other value,
		// including null, the offline icon; "2" and offline share the outlined leave-a-message
		// button.
		if ("1".equals(doctorInfo.getStatusKey())) {//在线
			mOnlineView.setImageResource(R.drawable.doc_online);
			mSendMessageView.setText("开始咨询");
			mSendMessageView.setTextColor(BaseApplication.getInstance()
					.getResourceColor(R.color.white));
			mSendMessageView.setBackgroundResource(R.drawable.bg_btn_darkgreen);
		} else {
			if ("2".equals(doctorInfo.getStatusKey())) {//忙
				mOnlineView.setImageResource(R.drawable.doc_onlineing);
			} else {//离线
				mOnlineView.setImageResource(R.drawable.doc_unline);
			}
			mSendMessageView.setText("给我留言");
			mSendMessageView.setTextColor(BaseApplication.getInstance()
					.getResourceColor(R.color.text_green));
			mSendMessageView
					.setBackgroundResource(R.drawable.bg_btn_green_empty);
		}

		// With no photo service the bottom bar is hidden; otherwise its price label is filled and
		// the bar shown again, which also undoes an earlier hide on refresh.
		if (doctorInfo.getPhotoServiceTypeUserTo() == null) {
			mBottomContainer.setVisibility(View.GONE);
		} else {
			DoctorsInfo.PhotoServiceTypeUserTo tempServiceTypeUserTo= doctorInfo.getPhotoServiceTypeUserTo();
			// Only the exact string "免费" turns the price grey; any other text brings back the
			// colours captured in initViews.
			if("免费".equals(tempServiceTypeUserTo.getCurrentPriceStr())){
				mMoneyIMView.setTextColor(BaseApplication.getInstance()
						.getResourceColor(R.color.text_middlegray));
			} else {
				mMoneyIMView.setTextColor(mMoneyDefaultColors);
			}
			mMoneyIMView.setText(tempServiceTypeUserTo.getCurrentPriceStr());
			mBottomContainer.setVisibility(View.VISIBLE);
		}

		mNameView.setText(doctorInfo.getName());
		mPostionView.setText(doctorInfo.getPosition());
		mDepartNameView.setText(doctorInfo.getOfficeName());
		mHospitalView.setText(doctorInfo.getHospitalName());

		mDocIntroView.setText(StringUtil.changeToHtml(doctorInfo.getIntro()));
		mDocResumeView
				.setText(StringUtil.changeToHtml(doctorInfo.getResume()));

		if (StringUtil.isNotEmpty(doctorInfo.getHospitalIntro())) {
			mDocHosIntroView.setVisibility(View.VISIBLE);
			// Two full-width spaces are put in front to indent the first line of the hospital
			// intro.
			mDocHosIntroView.setText("　　"+StringUtil.changeToHtml(doctorInfo.getHospitalIntro()));
			mDocHosIntroView.setVisibility(View.VISIBLE);
		} else {
			mDocHosIntroView.setVisibility(View.GONE);
		}

		// Checked last so that doctor accounts never see the bottom bar, whatever the service
		// branch above set.
		if(UserLevelManager.isDoctorUser()){
			mBottomContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_back:
			finishActivity();
			break;
		case R.id.doc_tv_message:
			// Guests can reach this handler even though initViews hides the bar, so the check here
			// blocks them from consulting.
			if (!UserLevelManager.isTouristUser(mContext)) {
				selectorIMDialogStatue();
			}
			break;
		}
	}

	/**
	 * @description: 进入聊天页面
	 */
	public void goToIMChatView() {
		if (doctorInfo != null) {
			Intent intent = new Intent(DoctorPersonalDetailActivity.this,
					IMActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("param_name", doctorInfo.getName());
			bundle.putString("param_ID", doctorInfo.getDoctorId());
			bundle.putInt("param_from", 0);
			bundle.putString("param_Order_ID", doctorInfo.getLastOrderId());
			intent.putExtras(bundle);
			// Request code 10 is matched in onActivityResult, which reloads the detail when chat
			// ends with RESULT_OK.
			startActivityForResult(intent, 10);
		}

	}

	/**
	 * @description: 选择支付方式
	 */
	public void gotoPayView() {
		Intent intent;
		intent = new Intent(DoctorPersonalDetailActivity.this,
				PayActivity.class);
		// Passes the whole doctorInfo as an extra, so DoctorsInfo must be storable in an Intent; a
		// null doctorInfo is passed as is.
		intent.putExtra("param_info", doctorInfo);
		startActivity(intent);
	}

	/**
	 * @description: im咨询前过滤
	 */
	public void selectorIMDialogStatue() {
		if (doctorInfo != null) {
			// An existing order ID skips every price and status check and opens chat directly.
			if (!StringUtil.isEmpty(doctorInfo.getLastOrderId())) {
				// 已有订单，直接进入聊天
				goToIMChatView();
			} else {
				// Defaults to "0" when there is no photo service, which leads to
				// getOrderServiceUrl, and that sends nothing without a service.
				String price = "0";
				if (doctorInfo.getPhotoServiceTypeUserTo() != null) {
					price = doctorInfo.getPhotoServiceTypeUserTo()
							.getServicePrice();
				}
				// Only the exact strings "0" and "0.0" count as free; for example "0.00" takes the
				// paid path.
				if ("0".equals(price) || "0.0".equals(price)) {//免费
					// 免费服务直接下单
					getOrderServiceUrl();
				} else {
					if ("1".equals(doctorInfo.getStatusKey())) {//接单
						// 支付页面
						gotoPayView();
					} else {//忙 OR 离线
						// For a busy doctor named Li this builds "Li医生当前忙碌,有可能无法及时回复。是否继续咨询？"; the
						// offline branch gives "Li医生不在线,无法及时回复。是否继续咨询？".
						StringBuilder content = new StringBuilder();
						content.append(doctorInfo.getName());
						content.append("医生");
						if ("2".equals(doctorInfo.getStatusKey())) {//忙
							content.append("当前忙碌,有可能");
						}else{
							content.append("不在线,");
						}
							
						content.append("无法及时回复。是否继续咨询？");

						CustomAlertDialog.createIMChatDialog(
								DoctorPersonalDetailActivity.this,
								new CustomAlertDialog.OnItemClickListener() {
									@Override
									public void onItemViewClickListener(int index) {
										// Only dialog item index 1 leads on to payment; any other
										// index just closes the dialog.
										if (index == 1) {
											// 支付页面
											gotoPayView();
										}
									}
								}, content.toString());
					}
				}
			}
		}
	}

	/**
	 * Places an order for the doctor's free photo service and, on success, opens chat with the new
	 * order ID; it does nothing if doctorInfo or its photo service is null.
	 */
	public void getOrderServiceUrl() {
		if (doctorInfo != null && doctorInfo.getPhotoServiceTypeUserTo() != null) {
			String serviceTypeId = doctorInfo.getPhotoServiceTypeUserTo().getUserServiceTypeId();
			BaseUrlConfig tempConfig = BaseUrlConfig.getInstance();
			tempConfig.setMethodName(MethodUrlEnum.GET_ORDER_SERVICE.getValue());

			// 参数
			HttpEntity entity = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userServiceTypeId",serviceTypeId));
				params.add(new BasicNameValuePair("paidWay", "3"));
				params.add(new BasicNameValuePair("appType", "ANDROID"));
				params.add(new BasicNameValuePair("userId", ConfigurationSettings.getUserId()));
				params.add(new BasicNameValuePair("resource", "ANDROID"));
				params.add(new BasicNameValuePair("clientId", BaseApplication.getInstance().getVID()));
				params.add(new BasicNameValuePair("clientVersion", BaseApplication.getInstance().getAppVersionName()));
				// UTF-8 is always supported by Java, so the catch below is not reached in practice
				// and entity is set.
				entity = new UrlEncodedFormEntity(params, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			HttpManager.post(
					DoctorPersonalDetailActivity.this,
					tempConfig.getPostHttpUrl(),
					ConfigurationSettings.getHttpHeader(),
					entity,
					"application/x-www-form-urlencoded;charset=UTF-8",
					new BaseAsyncHttpResponseHandler2<ResponseOrderService>() {
						@Override
						public void onSuccessTrans(ResponseOrderService response) {
							super.onSuccessTrans(response);
							// 订单状态列表需要改变
							ConfigurationSettings.setOrderRefresh();
							// Storing the new order ID means a later tap goes straight to chat
							// instead of ordering again.
							doctorInfo.setLastOrderId(response.getData().getOrderDetailId());
							goToIMChatView();
						}

						@Override
						public void onSuccessErrorCode(BaseErrorVo responseModelVO) {
							super.onSuccessErrorCode(responseModelVO);
							DialogManager.showToast(responseModelVO.getMessage());
						}

						@Override
						public void onFailureTrans(ResponseOrderService responseModelVO) {
							super.onFailureTrans(responseModelVO);
						}
					});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through finishActivity so any result is set before closing, and the event
			// is reported as not consumed.
			finishActivity();
		} else {
			returnFlag = super.onKeyDown(keyCode, event);
		}
		return returnFlag;
	}

	/**
	 * @discription: 结束页面自定义回调
	 */
	public void finishActivity() {
		// RESULT_OK is set only when isChangeFlag is true; otherwise the caller gets the default
		// result.
		if (isChangeFlag) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the chat started with request code 10 triggers a reload,
		// for example to pick up an order or status changed there.
		if (resultCode == RESULT_OK && requestCode == 10) {
			getDoctorDetailUrl();
		}
	}

	@Override
	protected void onDestroy() {
		// Popped before super.onDestroy, the reverse of the push done after super.onCreate.
		BaseApplication.getInstance().getActivityManager()
				.popActivity(DoctorPersonalDetailActivity.this);
		super.onDestroy();
	}
}
