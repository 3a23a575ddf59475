/*
 * Binds a phone number to an account by SMS captcha, in two modes chosen by the "param_type"
 * extra: the "UserInformationActivity" mode binds the number and returns RESULT_OK, and any other
 * value sends the phone together with a third-party key and type. The captcha button requests a
 * code and starts a 60-second countdown on success, and the save button validates input before
 * calling the bind request for the current mode. The optional next button skips binding: it logs
 * in with the third-party key, stores the session, fetches the profile and opens MainActivity.
 * fromView, thirdKey and thirdType are read once in initData, and every click handler branches on
 * them.
 */
package com.valvonia.angeltrain.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.model.GpsInfo;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.angeltrain.setting.listener.EditTextChangeListener;
import com.valvonia.angeltrain.setting.listener.TimeCountListener;
import com.valvonia.angeltrain.setting.model.ResponseUser;
import com.valvonia.angeltrain.setting.model.UserInfo;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.database.entity.UserVO;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler3;
import com.valvonia.base.common.http.BaseRequestParams;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.RegexUtil;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;

import roboguice.inject.InjectView;

public class BindPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = BindPhoneActivity.class.getSimpleName();
	@InjectView(R.id.head_tv_title) private TextView mTitleView;
	@InjectView(R.id.head_tv_back) private TextView mBackView;
	@InjectView(R.id.et_bindphone_number) private EditText mPhoneNum;
	@InjectView(R.id.et_securitycode) private EditText mPhoneSecurityCod;
	@InjectView(R.id.btn_bindphone_save) private Button mRegisterBtn;
	@InjectView(R.id.btn_securitycode) private TextView mBtnSecurityCode;
	@InjectView(R.id.btn_bindphone_next) private TextView mNextView;
	/**
	 * Countdown on the captcha button; null until a captcha request succeeds, which is why
	 * onDestroy checks it before cancelling.
	 */
	private TimeCountListener timeCount;
	private String thirdKey = "";
	private String thirdType = "";
	private String fromView = "";// UserInformationActivity
	
	

	/**
	 * Registers the activity with the application's activity manager; onDestroy pops it, so the
	 * two calls stay paired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
		
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_bindphone);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mTitleView.setText("完善信息");
	}

	@Override
	protected void initData() {
		super.initData();
		// The extras map crosswise to the field names: "param_ID" fills thirdKey, "param_from"
		// fills thirdType and "param_type" fills fromView. Any of them may be null, so later
		// comparisons put the literal first.
		thirdKey  = getIntent().getStringExtra("param_ID");
		thirdType  = getIntent().getStringExtra("param_from");
		fromView = getIntent().getStringExtra("param_type");
		// The next button shows only outside the user-information mode and only when a third-party
		// type was passed.
		if("UserInformationActivity".equals(fromView)){
			mNextView.setVisibility(View.GONE);
			mTitleView.setText("绑定手机号码");
		}else if(StringUtil.isBlank(thirdType)){
			mNextView.setVisibility(View.GONE);
		}else {
			mNextView.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		mBtnSecurityCode.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mNextView.setOnClickListener(this);
		// One listener instance watches both fields, so every edit in either field rechecks both
		// through isEmptyText. The save button is handed to it.
		MyEditTextChange textChange = new MyEditTextChange();
		textChange.setButton(mRegisterBtn);
		mPhoneNum.addTextChangedListener(textChange);
		mPhoneSecurityCod.addTextChangedListener(textChange);
	}

	class MyEditTextChange extends EditTextChangeListener {

		/**
		 * Reports empty when either field is empty; for example phone "13800000000" with an empty
		 * code gives true.
		 */
		@Override
		public boolean isEmptyText() {
			String strAcc = mPhoneNum.getText().toString();
			String securityCode = mPhoneSecurityCod.getText().toString();
	         return StringUtil.isEmpty(strAcc)
	        		 || StringUtil.isEmpty(securityCode);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_back:
			this.finish();
			break;
		case R.id.btn_securitycode:
			String strAcc = mPhoneNum.getText().toString();
			// The format check comes first, then the empty check only picks which error toast to
			// show.
			if(RegexUtil.isValidMobilePhone(strAcc)){
				doValidPhoneSecurityCode(strAcc);
			}else if(StringUtil.isEmpty(strAcc)) {
				DialogManager.showToast(R.string.error_login_failed_acc_is_empty);
			}else {
				DialogManager.showToast(R.string.error_login_failed_acc_is_unvalidate);
			}
			break;
		case R.id.btn_bindphone_save:
			String strAcc2 = mPhoneNum.getText().toString();
			String secCode = mPhoneSecurityCod.getText().toString();
			// checkParam shows its own toast on failure, so nothing else is needed in that case.
			if(checkParam(strAcc2,secCode)){
				if("UserInformationActivity".equals(fromView)){
					bindPhoneInformation2(strAcc2,secCode);
				}else{
					bindPhoneInformation(strAcc2,secCode);
				}
				
			}
			break;
		case R.id.btn_bindphone_next:
			
			// With no third-party key the click does nothing.
			if(StringUtil.isNotEmpty(thirdKey)){
				doThirdlogin(thirdKey,thirdType);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends phone and captcha as query parameters. On success it toasts, sets RESULT_OK and
	 * finishes; a server error code shows the server's message and keeps the screen open.
	 */
	private void bindPhoneInformation2(String phone,String secCode) {
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		// setMethodName and setMethodParam must run before getHttpUrl, because the URL is built
		// from the values set on this config object.
		baseInfo.setMethodName(MethodUrlEnum.GET_USER_THIRD_BIND2.getValue());
		baseInfo.setMethodParam("phone="+phone + "&captcha="+secCode);
		String url = baseInfo.getHttpUrl();
		HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {
			@Override
			public void onSuccessTrans(BaseResponseJsonModelVO responseUser) {
				super.onSuccessTrans(responseUser);
				DialogManager.showToast("绑定成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onSuccessErrorCode(BaseErrorVo response) {
				super.onSuccessErrorCode(response);
				DialogManager.showToast(response.getMessage());
			}
		});

	
		
	}

	/**
	 * Checks in a fixed order: empty phone, empty code, then phone format. Only the first failure
	 * is toasted, and true is returned only when all three pass.
	 */
	private boolean checkParam(String strAcc,String secCode) {
		boolean valid = false;
		if(StringUtil.isEmpty(strAcc)) {
			DialogManager.showToast(R.string.error_login_failed_acc_is_empty);
		}else if(StringUtil.isEmpty(secCode)) {
			DialogManager.showToast(R.string.error_login_failed_securitycode_is_empty);
		}else if(!RegexUtil.isValidMobilePhone(strAcc)){
			DialogManager.showToast(R.string.error_login_failed_acc_is_unvalidate);
		}else {
			valid = true;
		}
		return valid;
	}
	/**
	 * The captcha endpoint depends on the mode, and the URL is concatenated onto the base URL
	 * rather than built through BaseUrlConfig.
	 */
	private void doValidPhoneSecurityCode(String phoneNum) {
		String url = ConfigurationSettings.HTTP_BASE_URL;
		if("UserInformationActivity".equals(fromView)){
			url += "personal/getBindPhoneValidateCode?phone="+phoneNum;
		}else{
			url += "register/send_retrieve_captcha?phone="+phoneNum;
		}
		HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {
			@Override
			public void onSuccessTrans(BaseResponseJsonModelVO responseUser) {
				super.onSuccessTrans(responseUser);
				 // 60000 ms in total with a 1000 ms tick gives 60 one-second updates on the
				 // captcha button.
				 timeCount = new TimeCountListener(60000L, 1000L);
				 timeCount.setValidCodeView(mBtnSecurityCode);
				 timeCount.start();
			}
		});

	}

	/**
	 * Third-party bind request: phone, captcha, current location, third-party key and type.
	 */
	private void bindPhoneInformation(String phoneNum,String secCode) {
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_USER_THIRD_BIND.getValue());
		GpsInfo gpsVo = ConfigurationSettings.getGpsInfoValues();
		// Without GPS data both coordinates are sent as 0.
		double longitude = gpsVo == null ? 0 : gpsVo.getLongitude();
		String param = "phone="+phoneNum + "&captcha="+secCode+"&longitude="+longitude + "&latitude=" + (gpsVo == null ? 0.0 : gpsVo.getLatitude())
				+ "&thirdPartyKey="+thirdKey+"&thirdPartyType="+thirdType;
		String statue = ConfigurationSettings.getUserLoginStatus();
		// When the stored login status is "2" the current user id is added to the request.
		if("2".equalsIgnoreCase(statue)){
			param += "&userId="+ConfigurationSettings.getUserId();
		}
		baseInfo.setMethodParam(param);
		String url = baseInfo.getHttpUrl();
		HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {
			@Override
			public void onSuccessTrans(BaseResponseJsonModelVO responseUser) {
				super.onSuccessTrans(responseUser);
				// Unlike the user-information mode, success here shows no toast before returning
				// RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		});

	}
	
	/**
	 * Posts the third-party credentials as form parameters to the login endpoint, together with
	 * the push ids and the promotion channel key.
	 */
	private void doThirdlogin(String uniKey,String type) {
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_USER_THIRD_LOGIN.getValue());
		String url = baseInfo.getPostHttpUrl();
		
		BaseRequestParams requestParams = BaseRequestParams.getInstance();
		requestParams.put("thirdPartyKey", uniKey);
		requestParams.put("thirdPartyType", type);
		requestParams.put("isRedirect", "true");
		requestParams.put("pushUserId", UserConstants.PUSH_USER_ID);
		requestParams.put("pushChannelId", UserConstants.PUSH_CHANNEL_ID);
		requestParams.put("promoteChannelKey", ConfigurationSettings.getChannelValue());
		String statue = ConfigurationSettings.getUserLoginStatus();
		// As in bindPhoneInformation, status "2" adds the stored user id.
		if("2".equalsIgnoreCase(statue)){
			requestParams.put("userId", ConfigurationSettings.getUserId());
		}
		
		HttpManager.post(this, url, requestParams, new BaseAsyncHttpResponseHandler2<ResponseUser>() {
			@Override
			public void onSuccessTrans(ResponseUser responseUser) {
				super.onSuccessTrans(responseUser);
				// Copies the session fields from the response into a UserVO and saves it as the
				// current user before fetching the profile, so the profile request runs with the
				// new session already stored.
				UserInfo userInfo = responseUser.getData();
				UserVO uservo = new UserVO();
				uservo.setOpenId(userInfo.getOpenId());
				uservo.setUserId(userInfo.getUserId());
				uservo.setJsessionId(userInfo.getJsessionId());
				uservo.setToken(userInfo.getToken());
				uservo.setGlobalSessionTimeout(userInfo.getGlobalSessionTimeout());
				uservo.setType(userInfo.getType());
				updateConfigSetting(uservo);
				getUserInfoData(userInfo.getUserId());
			}
		});
		
	}
	
	/**
	 * Loads the full profile for the user id returned by the login request.
	 */
	private void getUserInfoData(String uid) {
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_USER_INFO.getValue());
		baseInfo.setMethodParam("userId="+uid);
		String url = baseInfo.getHttpUrl();
		HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler3<ResponseUser>() {
			
			@Override
			public void onSuccessTrans(ResponseUser response) {
				super.onSuccessTrans(response);
				UserInfo userinfo = response.getData();
				// A null profile skips the database save, but navigation to MainActivity still
				// happens.
				if(userinfo != null){
					UserDAO dao = new UserDAO();
					dao.saveOrUpdateUser(userinfo);
				}
				// A set timeout flag is consumed here: it is cleared and the view refresh is
				// skipped for this login; otherwise loginRefreshViewData runs.
				if(UserConstants.isInterfaceTimeOut){
					UserConstants.isInterfaceTimeOut = false;
				}else{
					ConfigurationSettings.loginRefreshViewData();
				}
				// The main screen opens and this activity finishes after the profile handling.
				startActivity(MainActivity.class);
				finish();
			}
		});
	}
	
	/**
	 * Stores the user and sets login status "1"; the bind and login requests test for "2", so this
	 * value changes what later requests send.
	 */
	private void updateConfigSetting(UserVO userVO) {
		ConfigurationSettings.setCurrentLoginUser(userVO);
		//set user login status
		ConfigurationSettings.setUserLoginStatus("1");
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		// Cancelling stops the countdown from updating the button after the activity is destroyed.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}
	
	
}
