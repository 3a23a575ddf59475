/*
 * Runs phone sign-up. The user types a phone number, a password and an SMS captcha, can ask for a
 * captcha, and then submits. Submit checks the fields with checkParam and posts a form-encoded
 * registration. On success doApplogin logs in with an MD5 of the password and stores the returned
 * session in ConfigurationSettings. getUserInfoData then fetches the profile, saves it through
 * UserDAO and opens MainActivity. Each step reads the field text again instead of passing values
 * along. The three text watchers restyle the submit button as the fields fill, and onDestroy
 * cancels the captcha countdown.
 */
package com.valvonia.angeltrain.setting.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.model.GpsInfo;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.angeltrain.setting.listener.TimeCountListener;
import com.valvonia.angeltrain.setting.model.ResponseUser;
import com.valvonia.angeltrain.setting.model.UserInfo;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.apache.http.entity.ByteArrayEntity;

import roboguice.inject.InjectView;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = RegisterActivity.class.getSimpleName();

    @InjectView(R.id.head_tv_title)
    private TextView mTitleView;
    @InjectView(R.id.head_tv_back)
    private TextView mBackView;

    @InjectView(R.id.btn_register_securitycode)
    private TextView mBtnSecurityCode;
    @InjectView(R.id.iv_password_show)
    private ImageView mPassListenerView;
    @InjectView(R.id.et_register_number)
    private EditText mPhoneNum;
    @InjectView(R.id.et_register_password)
    private EditText mPhonePassword;
    @InjectView(R.id.et_register_securitycode)
    private EditText mPhoneSecurityCod;
    @InjectView(R.id.btn_register_submit)
    private Button mRegisterBtn;

    /**
     * Tracks whether the password field shows plain text. Only the eye icon flips it, and because
     * it starts false the first tap reveals the text.
     */
    private boolean isPasswordShow = false;
    /**
     * Stays null until the server confirms the first captcha send. Each later confirmation
     * replaces it with a new countdown, and onDestroy cancels only the newest one.
     */
    private TimeCountListener timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application's activity manager. onDestroy pops it, so the
        // push and the pop must stay paired.
        BaseApplication.getInstance().getActivityManager().pushActivity(this);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTitleView.setText("注册");
    }

    @Override
    protected void initViewEvents() {
        super.initViewEvents();
        mBackView.setOnClickListener(this);
        mBtnSecurityCode.setOnClickListener(this);
        mPassListenerView.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        // Each watcher calls isEmptyText, which checks all three fields, so typing in any one
        // field recomputes the button style.
        mPhoneNum.addTextChangedListener(new EditTextChangeListener());
        mPhonePassword.addTextChangedListener(new EditTextChangeListener());
        mPhoneSecurityCod.addTextChangedListener(new EditTextChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_securitycode:
                String num = mPhoneNum.getText().toString();
                // A captcha is requested only for a number that passes the mobile-phone regex.
                // Otherwise the toast tells an empty field apart from a malformed one.
                if (RegexUtil.isValidMobilePhone(num)) {
                    doValidPhoneSecurityCode(num);
                } else {
                    if (StringUtil.isEmpty(num)) {
                        DialogManager.showToast(R.string.error_login_failed_acc_is_empty);
                    } else {
                        DialogManager.showToast(R.string.error_login_failed_acc_is_unvalidate);
                    }
                }
                break;
            case R.id.iv_password_show:
                if (isPasswordShow) {
                    isPasswordShow = false;
                    // The password variation only takes effect when it is combined with
                    // TYPE_CLASS_TEXT, which is why both flags are OR-ed.
                    mPhonePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassListenerView.setImageResource(R.drawable.pass_hide);
                } else {
                    isPasswordShow = true;
                    mPhonePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPassListenerView.setImageResource(R.drawable.pass_show);
                }
                break;
            case R.id.btn_register_submit:
                // Registration is posted only after checkParam accepts every field.
                if (checkParam()) {
                    doRegister();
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
     * 发送注册验证码
     *
     * @param phoneNum
     */
    private void doValidPhoneSecurityCode(String phoneNum) {
        // The number is put into the query string raw. It has already passed the mobile-phone
        // regex, so it needs no encoding.
        String url = ConfigurationSettings.HTTP_BASE_URL + "register/send_regist_captcha?phone=" + phoneNum;
        HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {
            @Override
            public void onSuccessTrans(BaseResponseJsonModelVO responseUser) {
                super.onSuccessTrans(responseUser);
                // 60000 ms total with 1000 ms ticks gives about a 60-step countdown on the captcha
                // button. It starts only after the server confirms that the captcha was sent.
                timeCount = new TimeCountListener(60000, 1000);
                timeCount.setValidCodeView(mBtnSecurityCode);
                timeCount.start();
            }
        });
    }

    private void doRegister() {
        String strAcc = mPhoneNum.getText().toString();
        final String strPwd = mPhonePassword.getText().toString();
        // Only the captcha is trimmed. The phone and the password are sent exactly as typed.
        String securityCode = mPhoneSecurityCod.getText().toString().trim();
		/* 获取当前位置信息 */
        GpsInfo GpsVo = ConfigurationSettings.getGpsInfoValues();
        // Without a GPS fix both coordinates fall back to 0. Double concatenation then sends
        // "longitude=0.0&latitude=0.0".
        double longitude = GpsVo == null ? 0 : GpsVo.getLongitude();
        double latitude = GpsVo == null ? 0 : GpsVo.getLatitude();
        // Phone, password and captcha go through encodeParam, so an "&" or "=" in them cannot
        // split the form; for example, a password of "a&b" is sent as "a%26b". The channel key and
        // the coordinates are appended unencoded.
        String param = "phone=" + encodeParam(strAcc) + "&password=" + encodeParam(strPwd) + "&promoteChannelKey=" + ConfigurationSettings.getChannelValue() + "&longitude=" + longitude + "&latitude=" + latitude + "&captcha=" + encodeParam(securityCode);
        String statue = ConfigurationSettings.getUserLoginStatus();
        // The current userId is added only when the stored login status string equals "2".
        if ("2".equalsIgnoreCase(statue)) {
            param += "&userId=" + ConfigurationSettings.getUserId();
        }
        // 发送注册请求
        BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
        // The method name and the parameters are set on the BaseUrlConfig instance before
        // getCommParam and getPostHttpUrl are read below.
        baseInfo.setMethodName(MethodUrlEnum.GET_USER_REGISTER.getValue());
        baseInfo.setMethodParam(param);
        // The password and captcha go in the request body, where the URL's logs don't keep them.
        ByteArrayEntity body = new ByteArrayEntity((param + "&" + baseInfo.getCommParam()).getBytes());
        HttpManager.post(this, baseInfo.getPostHttpUrl(), ConfigurationSettings.getHttpHeader(), body, "application/x-www-form-urlencoded;charset=UTF-8", new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {
            @Override
            public void onSuccessTrans(BaseResponseJsonModelVO resultVo) {
                super.onSuccessTrans(resultVo);
                // 注册成功之后自动登录
                ConfigurationSettings.setPhone(strAcc);
                DialogManager.showToast(resultVo.getMessage());
                // The automatic login reads the phone and password fields again rather than
                // reusing the values captured here.
                doApplogin();
            }
        });
    }

    private void doApplogin() {
        // Declared final because the login callback copies it into the UserVO phone.
        final String strAcc = mPhoneNum.getText().toString();
        String strPwd = mPhonePassword.getText().toString();
        BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
        baseInfo.setMethodName(MethodUrlEnum.GET_APPUSER_LOGIN.getValue());
        String url = baseInfo.getPostHttpUrl();
        BaseRequestParams requestParams = BaseRequestParams.getInstance();
        requestParams.put("username", strAcc);
        // The login form carries the digest from StringUtil.getMd5Value, whereas doRegister posted
        // the URL-encoded text.
        requestParams.put("password", StringUtil.getMd5Value(strPwd));
        requestParams.put("pushUserId", UserConstants.PUSH_USER_ID);
        requestParams.put("pushChannelId", UserConstants.PUSH_CHANNEL_ID);
        requestParams.put("promoteChannelKey", ConfigurationSettings.getChannelValue());
        ConfigurationSettings.setPhone(strAcc);
        HttpManager.post(this, url, requestParams, new BaseAsyncHttpResponseHandler2<ResponseUser>() {

            @Override
            public void onSuccessTrans(ResponseUser responseUser) {
                super.onSuccessTrans(responseUser);
                // Copies the session fields from the login response into a UserVO that becomes the
                // current login user.
                UserInfo userInfo = responseUser.getData();
                UserVO uservo = new UserVO();
                uservo.setOpenId(userInfo.getOpenId());
                uservo.setUserId(userInfo.getUserId());
                uservo.setJsessionId(userInfo.getJsessionId());
                uservo.setToken(userInfo.getToken());
                uservo.setGlobalSessionTimeout(userInfo.getGlobalSessionTimeout());
                uservo.setPhone(strAcc);
                uservo.setType(userInfo.getType());
                // 登录成功之后设置当前登录信息
                updateConfigSetting(uservo);
                getUserInfoData(userInfo.getUserId());
            }
        });
    }

    /**
     * Fetches the profile for the given user id with a GET request. On success it saves the
     * profile, refreshes login-dependent view data, opens MainActivity and finishes, so Back does
     * not return to sign-up.
     */
    private void getUserInfoData(String uid) {
        BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
        baseInfo.setMethodName(MethodUrlEnum.GET_USER_INFO.getValue());
        baseInfo.setMethodParam("userId=" + uid);
        String url = baseInfo.getHttpUrl();
        HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler3<ResponseUser>() {

            @Override
            public void onSuccessTrans(ResponseUser response) {
                super.onSuccessTrans(response);
                UserInfo userinfo = response.getData();
                // The profile is saved only when data came back. The refresh and the navigation
                // happen either way.
                if (userinfo != null) {
                    UserDAO dao = new UserDAO();
                    dao.saveOrUpdateUser(userinfo);
                }
                ConfigurationSettings.loginRefreshViewData();
                startActivity(MainActivity.class);
                finish();
            }

        });
    }

    /**
     * Percent-encodes a value as UTF-8 form text, for example "a b" becomes "a+b". Null is
     * returned as null, which string concatenation then writes as "null". UTF-8 is a charset every
     * Java platform must provide, so the raw-value fallback is not expected to run.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Marks the user as logged in by storing the UserVO and setting the status string "1".
     */
    private void updateConfigSetting(UserVO userVO) {
        ConfigurationSettings.setCurrentLoginUser(userVO);
        ConfigurationSettings.setUserLoginStatus("1");
    }

    /**
     * 注册校验
     *
     * @return
     */
    private boolean checkParam() {
        String strAcc = mPhoneNum.getText().toString();
        String strPwd = mPhonePassword.getText().toString();
        String securityCode = mPhoneSecurityCod.getText().toString();
        // Rules are checked in a fixed order: empty phone, empty password, empty captcha, phone
        // format, then password length. Only the first failing rule shows a toast.
        if (StringUtil.isEmpty(strAcc)) {
            DialogManager.showToast(R.string.error_login_failed_acc_is_empty);
            return false;
        } else if (StringUtil.isEmpty(strPwd)) {
            DialogManager.showToast(R.string.error_login_failed_pwd_is_empty);
            return false;
        } else if (StringUtil.isEmpty(securityCode)) {
            DialogManager.showToast(R.string.error_login_failed_securitycode_is_empty);
            return false;
        } else if (!RegexUtil.isValidMobilePhone(strAcc)) {
            DialogManager.showToast(R.string.error_login_failed_acc_is_unvalidate);
            return false;
        } else if (strPwd.length() < 6 || strPwd.length() > 24) {
            DialogManager.showToast(R.string.setting_rigist_password_fail);
            return false;
        }
        return true;
    }

    /**
     * Returns true when any of the three fields is empty. Format is left to checkParam.
     */
    private boolean isEmptyText() {
        String strAcc = mPhoneNum.getText().toString();
        String strPwd = mPhonePassword.getText().toString();
        String securityCode = mPhoneSecurityCod.getText().toString();
        if (StringUtil.isEmpty(strAcc) || StringUtil.isEmpty(strPwd) || StringUtil.isEmpty(securityCode)) {
            return true;
        }
        return false;
    }

    class EditTextChangeListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (isEmptyText()) {
                // With a field still empty the button gets bg_btn_green, and once all are filled
                // it gets bg_btn_darkgreen. Only the look changes; clicks are still handled and
                // checkParam guards submission.
                mRegisterBtn.setBackgroundDrawable(BaseApplication.getInstance().getResourceDrawable(R.drawable.bg_btn_green));
            } else {
                mRegisterBtn.setBackgroundDrawable(BaseApplication.getInstance().getResourceDrawable(R.drawable.bg_btn_darkgreen));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so it stops updating the captcha button after the screen is
        // destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        BaseApplication.getInstance().getActivityManager().popActivity(this);
        super.onDestroy();
    }

}
