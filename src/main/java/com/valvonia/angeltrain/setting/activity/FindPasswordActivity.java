/*
 * Handles the first step of recovering a password by phone. The user asks for a captcha to be sent
 * to a valid mobile number, then submits the number and captcha for checking. A successful captcha
 * request starts a countdown bound to the captcha button; it is held in timeCount and cancelled in
 * onDestroy. A successful check posts the pair to the server and opens ResetPasswordActivity with
 * the phone and captcha as intent extras under the two public keys.
 */
package com.valvonia.angeltrain.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvonia.angeltrain.setting.listener.EditTextChangeListener;
import com.valvonia.angeltrain.setting.listener.TimeCountListener;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.RegexUtil;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;

import org.apache.http.entity.ByteArrayEntity;

import roboguice.inject.InjectView;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = FindPasswordActivity.class.getSimpleName();

	/**
	 * Extra keys under which doFindPasswordValidate hands the phone number and captcha to
	 * ResetPasswordActivity.
	 */
	public static String INTENT_PARAM_PHONE = "param_phone";
	public static String INTENT_PARAM_VALIDCODE = "param_validcode";

	@InjectView(R.id.head_tv_back)
	private TextView mBackView;

	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;

	@InjectView(R.id.et_findpassword_number)
	private EditText mPhoneNum; // 用户名

	@InjectView(R.id.et_register_securitycode)
	private EditText mPhoneSecurityCod; // 验证码

	@InjectView(R.id.btn_register_securitycode)
	private TextView mBtnSecurityCode; // 验证码

	@InjectView(R.id.btn_findpassword_next)
	private Button mRegisterBtn;

	// 调用TimeCount完成按钮倒计时
	private TimeCountListener timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_findpassword);
	}

	@Override
	protected void initViews() {

		super.initViews();

		mTitleView.setText("重设密码");

	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();

		mBackView.setOnClickListener(this);

		mBtnSecurityCode.setOnClickListener(this);

		mRegisterBtn.setOnClickListener(this);

		// One listener instance watches both fields and is given the next button, so edits in
		// either field feed the same emptiness check.
		MyEditTextChange textChange = new MyEditTextChange();
		textChange.setButton(mRegisterBtn);
		mPhoneNum.addTextChangedListener(textChange);
		mPhoneSecurityCod.addTextChangedListener(textChange);

	}

	class MyEditTextChange extends EditTextChangeListener {
		@Override
		public boolean isEmptyText() {
			String strAcc = mPhoneNum.getText().toString();
			String securityCode = mPhoneSecurityCod.getText().toString();

			// Only emptiness is checked here; the phone format is checked on submit by checkParam.
			if (StringUtil.isEmpty(strAcc)
					|| StringUtil.isEmpty(securityCode)) {
				return true;
			}
			return false;
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_securitycode:

			String strAcc = mPhoneNum.getText().toString();
			// A valid number sends the request. An invalid one gets the empty-field toast if it is
			// empty and the invalid-number toast otherwise.
			if (RegexUtil.isValidMobilePhone(strAcc)) {

				doValidPhoneSecurityCode(strAcc);

			} else if (StringUtil.isEmpty(strAcc)) {
				DialogManager
						.showToast(R.string.error_login_failed_acc_is_empty);
			} else {
				DialogManager
						.showToast(R.string.error_login_failed_acc_is_unvalidate);
			}

			break;
		case R.id.btn_findpassword_next:

			String strAccount = mPhoneNum.getText().toString();
			String securityCode = mPhoneSecurityCod.getText().toString();

			if (checkParam(strAccount, securityCode)) {

				doFindPasswordValidate(strAccount, securityCode);

			}

			break;
		case R.id.head_tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and only the first failure is shown: empty phone, then empty captcha,
	 * then phone format. For example, an empty phone with an empty captcha shows only the
	 * empty-account message.
	 */
	private boolean checkParam(String phoneNum, String secCode) {
		boolean valid = false;

		if (StringUtil.isEmpty(phoneNum)) {
			DialogManager.showToast(R.string.error_login_failed_acc_is_empty);
		} else if (StringUtil.isEmpty(secCode)) {
			DialogManager
					.showToast(R.string.error_login_failed_securitycode_is_empty);
		} else if (!RegexUtil.isValidMobilePhone(phoneNum)) {
			DialogManager
					.showToast(R.string.error_login_failed_acc_is_unvalidate);
		} else {
			valid = true;
		}

		return valid;
	}

	private void doValidPhoneSecurityCode(String phoneNum) {

		// The phone goes into the query string; it reaches here only after passing
		// isValidMobilePhone.
		String url = ConfigurationSettings.HTTP_BASE_URL
				+ "register/send_retrieve_captcha" + "?phone=" + phoneNum;

		HttpManager.get(this, url, null,
				new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {

					@Override
					public void onSuccessTrans(
							BaseResponseJsonModelVO responseUser) {
						super.onSuccessTrans(responseUser);

						// 设置倒计时
						timeCount = new TimeCountListener(60000L, 1000L);
						timeCount.setValidCodeView(mBtnSecurityCode);
						timeCount.start();

					}

				});

	}

	private void doFindPasswordValidate(final String phoneNum, final String secCode) {

		String url = ConfigurationSettings.HTTP_BASE_URL
				+ "register/auth_captcha";
		// The captcha, which the reset then reuses, goes in the request body, where the URL's
		// logs don't keep it.
		ByteArrayEntity body = new ByteArrayEntity(("phone=" + phoneNum + "&captcha="
				+ secCode).getBytes());

		// The body is sent form-encoded with the shared HTTP headers. Only onSuccessTrans is
		// overridden, so every other outcome is left to the base handler.
		HttpManager.post(this, url, ConfigurationSettings.getHttpHeader(), body, "application/x-www-form-urlencoded;charset=UTF-8",
				new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {

					@Override
					public void onSuccessTrans(
							BaseResponseJsonModelVO responseUser) {
						super.onSuccessTrans(responseUser);

						// On success the server's message is shown and the reset screen opens.
						// This activity is not finished, so going back returns here with the
						// fields still filled.
						DialogManager.showToast(responseUser.getMessage());

						Intent intent = new Intent(FindPasswordActivity.this,
								ResetPasswordActivity.class);
						intent.putExtra(INTENT_PARAM_PHONE, phoneNum);
						intent.putExtra(INTENT_PARAM_VALIDCODE, secCode);
						startActivity(intent);

					}

				});

	}

	@Override
	protected void onDestroy() {

		// timeCount is null if no captcha request has succeeded. Cancelling the countdown stops it
		// from updating the captcha button after this screen is gone.
		if (timeCount != null) {
			timeCount.cancel();
		}

		BaseApplication.getInstance().getActivityManager().popActivity(this);

		super.onDestroy();
	}

}
