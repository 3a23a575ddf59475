/*
 * Handles the final step of password recovery. It reads the phone number and captcha that
 * FindPasswordActivity passed in the intent and takes a new password from the user. The phone,
 * password and captcha are posted as a form-encoded body together with the common parameters. On
 * success a toast is shown, WXEntryActivity opens and this screen finishes. An eye icon toggles
 * whether the password is visible, and a shared change listener restyles the save button using an
 * emptiness rule that looks only at the new-password field.
 */
package com.valvonia.angeltrain.setting.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.setting.listener.EditTextChangeListener;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler2;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.valvonia.main.wxapi.WXEntryActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.ByteArrayEntity;

import roboguice.inject.InjectView;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = ResetPasswordActivity.class.getSimpleName();

    @InjectView(R.id.head_tv_title)
    private TextView mTitleView;
    @InjectView(R.id.head_tv_back)
    private TextView mBackView;

    @InjectView(R.id.et_resetpassword_pass)
    private EditText mNewpassword;
    @InjectView(R.id.iv_password_show)
    private ImageView mPassListenerView;
    @InjectView(R.id.btn_resetpassword_submit)
    private Button mSaveNewPassword;

    private boolean isPasswordShow = false;
    /**
     * Set in initData from the intent extras. If an extra is absent the field stays null, and
     * encodeParam then yields the literal "null" in the form.
     */
    private String phone;
    private String securityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().getActivityManager().pushActivity(this);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_resetpassword);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTitleView.setText("重设密码");
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra keys are constants on FindPasswordActivity, so both screens read and write the
        // same names.
        phone = getIntent().getStringExtra(FindPasswordActivity.INTENT_PARAM_PHONE);
        securityCode = getIntent().getStringExtra(FindPasswordActivity.INTENT_PARAM_VALIDCODE);
    }

    @Override
    protected void initViewEvents() {
        super.initViewEvents();
        mPassListenerView.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mSaveNewPassword.setOnClickListener(this);
        // The anonymous subclass supplies the emptiness rule, and the listener is given the save
        // button whose look it changes.
        mNewpassword.addTextChangedListener(new EditTextChangeListener(mSaveNewPassword) {
            @Override
            public boolean isEmptyText() {
                if (StringUtil.isEmpty(mNewpassword.getText().toString())) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password_show:
                if (isPasswordShow) {
                    isPasswordShow = false;
                    mNewpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassListenerView.setImageResource(R.drawable.pass_hide);
                } else {
                    isPasswordShow = true;
                    mNewpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPassListenerView.setImageResource(R.drawable.pass_show);
                }
                break;
            case R.id.btn_resetpassword_submit:
                String pass = mNewpassword.getText().toString();
                // Only emptiness is checked here; this screen applies no length range to the new
                // password.
                if (StringUtil.isEmpty(pass)) {
                    DialogManager.showToast(R.string.error_login_failed_pwd_is_empty);
                    return;
                }
                doResetPassword(pass);
                break;
            case R.id.head_tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void doResetPassword(String pass) {
        BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
        baseInfo.setMethodName(MethodUrlEnum.GET_USER_RESET_PASSWORD.getValue());
        // Each value is URL-encoded, so special characters in the password cannot break the form.
        // The parameter string is stored on BaseUrlConfig and read back for the body below.
        baseInfo.setMethodParam("phone=" + encodeParam(phone) + "&password=" + encodeParam(pass) + "&captcha=" + encodeParam(securityCode));
        // The password and captcha go in the request body, where the URL's logs don't keep them.
        ByteArrayEntity body = new ByteArrayEntity((baseInfo.getMethodParam() + "&" + baseInfo.getCommParam()).getBytes());
        HttpManager.post(this, baseInfo.getPostHttpUrl(), ConfigurationSettings.getHttpHeader(), body, "application/x-www-form-urlencoded;charset=UTF-8", new BaseAsyncHttpResponseHandler2<BaseResponseJsonModelVO>() {
            @Override
            public void onSuccessTrans(BaseResponseJsonModelVO responseUser) {
                super.onSuccessTrans(responseUser);
                DialogManager.showToast("重设密码成功");
                // Opens WXEntryActivity and finishes, so Back does not return to the reset screen.
                startActivity(WXEntryActivity.class);
                finish();
            }
        });
    }

    /**
     * Percent-encodes a value as UTF-8 form text; for example, "p&q" becomes "p%26q". Null stays
     * null, and the raw value is returned if the charset lookup ever throws.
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

    @Override
    protected void onDestroy() {
        // Removes this screen from the activity manager to match the push in onCreate.
        BaseApplication.getInstance().getActivityManager().popActivity(this);
        super.onDestroy();
    }
}
