/*
 * Presents the login screen and runs each login route it offers: phone number with password, plus
 * QQ, Weibo and WeChat authorization. Each route that succeeds ends in a server login request; the
 * returned session is stored, the user profile is fetched, and then the screen closes or opens
 * MainActivity. The same activity receives WeChat callbacks, so onCreate and onNewIntent pass
 * their intents to the WeChat API, and onResp exchanges the returned code for a union id. Before
 * either server login is sent, the code polls every 500 ms through a Handler for a push channel id
 * and gives up after about six seconds; the static currentTime and the hasGetPushId flag are
 * shared by both login paths. One loading dialog spans each request chain, and closing it drops
 * any pending retry message.
 */
package com.valvonia.main.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.AccessTokenKeeper;
import com.valvonia.angeltrain.doctors.fragment.BabyDoctorFragment;
import com.valvonia.angeltrain.setting.activity.BindPhoneActivity;
import com.valvonia.angeltrain.setting.activity.FindPasswordActivity;
import com.valvonia.angeltrain.setting.activity.RegisterActivity;
import com.valvonia.angeltrain.setting.dao.UserDAO;
import com.valvonia.angeltrain.setting.listener.EditTextChangeListener;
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
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler3;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler4;
import com.valvonia.base.common.http.BaseRequestParams;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.common.util.Utils;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;
import com.valvonia.main.model.QQOauthInfo;
import com.valvonia.main.model.ResponseConfig;
import com.valvonia.main.model.ResponseWeixinResult;
import com.valvonia.main.model.SystemConfigInfo;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Acts as the click listener for every tappable view on the screen and as the IWXAPIEventHandler
 * that receives WeChat responses passed in through handleIntent.
 */
public class WXEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
    private String TAG = BabyDoctorFragment.class.getSimpleName();
    @InjectView(R.id.head_tv_back)
    private TextView mBackView;
    @InjectView(R.id.head_tv_title)
    private TextView mTitleView;
    @InjectView(R.id.et_login_number)
    private EditText mPhoneNum;
    @InjectView(R.id.et_login_password)
    private EditText mPhonePassword;
    @InjectView(R.id.iv_password_show)
    private ImageView mPassListenerView;
    @InjectView(R.id.btn_login_submit)
    private Button mLoginBtn;
    @InjectView(R.id.tv_login_forget_password)
    private TextView mForgetPassword;
    @InjectView(R.id.tv_login_register)
    private TextView mRegisterBtn;
    @InjectView(R.id.login_btn_sina)
    private ImageView mSinaView;
    @InjectView(R.id.login_btn_qq)
    private ImageView mQQView;
    @InjectView(R.id.login_btn_weixin)
    private ImageView mWeixinView;
    private SsoHandler mSsoHandler;
    /** 微信api */
    private IWXAPI api;
    /**
     * Threshold compared with getWXAppSupportAPI(); the WeChat button sends an auth request only
     * when the reported value is at least this, and otherwise shows the install prompt.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;

    /**
     * Built in initProgressDialog during onCreate, so it is null before that; showDialog opens it
     * before a request chain and cancleDialog closes it when the chain ends or fails.
     */
    private Dialog progressDialog;

    /**
     * Starts false, which matches the masked password input type; each tap on the eye icon flips
     * it and switches the input type and icon together.
     */
    private boolean isPasswordShow = false; // 密码是否显示的标记

    /**
     * 腾讯QQ
     */
    private Tencent mTencent;
    /**新浪微博*/
    private AuthInfo mWeiboAuth;

    /**
     * Set by doThirdlogin to "QQ", "WEIBO" or "WEIXIN". The delayed retry in handler reads it
     * because message 20 carries only the key. onActivityResult reads it to restart the same
     * provider after phone binding.
     */
    private String loginType = "";

    // 监听器
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            // Reached only after BaseUiListener.onComplete has rejected null and empty responses;
            // results forwarded from onActivityResult arrive here through the same listener.
            initOpenidAndToken(values);
        }
    };
    /**
     * Becomes true once the push channel wait has run past six seconds, which lets logins go ahead
     * without a channel id; nothing resets it, so later logins on this instance skip the wait.
     */
    private boolean hasGetPushId = false;
    /**
     * Start time of the current push-id wait, with 0 meaning no wait is running. It is static, so
     * both login paths and any instance of this activity share it. It is reset to 0 when a request
     * is built or the wait times out.
     */
    private static long currentTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application's activity stack; onDestroy pops it again.
        BaseApplication.getInstance().getActivityManager().pushActivity(this);
        // Runs before anything else so that, if the launching intent carries a WeChat response, it
        // is handed to onResp straight away.
        initWeixin();
        // Builds the dialog during creation, so any later showDialog call finds it in place.
        initProgressDialog();
    }

    private void initBaiduPush() {
        // Called by the handler before each retry, so push registration keeps being attempted
        // while a login waits for a channel id; it is skipped when push is already connected.
        if (!PushManager.isConnected(getApplicationContext())) {
            // 0：使用 api_key 方式登录推送服务
            PushManager.startWork(getApplicationContext(),
                    0, Utils.getMetaValue(
                            this, "api_key"));
        }
    }
    private void initWeixin() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        // If this intent carries a WeChat message, handleIntent routes it to onReq or onResp on
        // this object.
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current, and handleIntent must run again here because a
        // response arriving while the activity exists comes through this method rather than
        // onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // The injected view fields resolve against this layout, so it must define every id they
        // use.
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTitleView.setText("登录");
        mBackView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViewEvents() {
        super.initViewEvents();
        mBackView.setOnClickListener(this);
        mPassListenerView.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mSinaView.setOnClickListener(this);
        mWeixinView.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        // Each field's listener asks isLoginEmptyText, which checks both fields, so the result
        // reflects the pair whichever field was edited.
        mPhoneNum.addTextChangedListener(new EditTextChangeListener(mLoginBtn) {
            @Override
            public boolean isEmptyText() {
                return isLoginEmptyText();
            }
        });
        mPhonePassword.addTextChangedListener(new EditTextChangeListener(mLoginBtn) {
            @Override
            public boolean isEmptyText() {
                return isLoginEmptyText();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().getActivityManager().popActivity(this);
        // Clears the static timeout flag so a later login on a new screen does not treat itself as
        // recovery from a timed-out request.
        UserConstants.isInterfaceTimeOut = false;
        super.onDestroy();
        // Drops queued retry messages so the handler cannot call a login method after this
        // activity is gone.
        removeHandler();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the phone field on every resume from the number doApplogin stored, so a number
        // typed but not submitted is replaced when returning from another screen.
        mPhoneNum.setText(ConfigurationSettings.getPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password_show:
                if (isPasswordShow) {
                    isPasswordShow = false;
                    mPhonePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassListenerView.setImageResource(R.drawable.pass_hide);
                } else {
                    isPasswordShow = true;
                    mPhonePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPassListenerView.setImageResource(R.drawable.pass_show);
                }
                break;
            case R.id.btn_login_submit:
                String strAcc = mPhoneNum.getText().toString();
                String strPwd = mPhonePassword.getText().toString();
                // Account is checked before password, so when both are empty only the account
                // error is shown.
                if(StringUtil.isEmpty(strAcc)){
                    DialogManager.showToast(R.string.error_login_failed_acc_is_empty);
                }
                else if(StringUtil.isEmpty(strPwd)){
                    DialogManager.showToast(R.string.error_login_failed_pwd_is_empty);
                }
                else{
                    // The dialog opens before doApplogin because the push-id wait can hold the
                    // request back for about six seconds.
                    showDialog();
                    doApplogin();
                }
                break;
            case R.id.tv_login_register:
                startActivity(RegisterActivity.class);
                break;
            case R.id.tv_login_forget_password:
                startActivity(FindPasswordActivity.class);
                break;
            case R.id.login_btn_weixin:
                // 首先判断是否安装微信客户端且支持授权登录
                if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
                    SendAuth.Req req = new SendAuth.Req();
                    // The response to this request comes back through handleIntent into onResp,
                    // not into this method.
                    req.scope = "snsapi_userinfo";
                    req.state = "angel_tain_login"; // 自定义字符，用来校验
                    // 发送请求
                    api.sendReq(req);
                } else {
                    DialogManager.showToast("请下载安装微信客户端" );
                }
                break;
            case R.id.login_btn_qq:
                // The Tencent instance is created on the first QQ tap and reused afterwards;
                // onActivityResult relies on it staying set to restart QQ after binding.
                if (mTencent == null) {
                    mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                            this);
                }
                // Logging out first means the isSessionValid check below normally finds no
                // session, so each tap starts a fresh authorization.
                mTencent.logout(this);
                if (!mTencent.isSessionValid()) {
                    mTencent.login(this, "all", loginListener);
                }
                break;
            case R.id.login_btn_sina:
                // Creates a new AuthInfo and SsoHandler on every tap. mWeiboAuth is kept so a
                // Weibo login can be restarted after binding. mSsoHandler is kept so
                // onActivityResult can pass results to it.
                mWeiboAuth = new AuthInfo(this, "YOUR_SINA_APP_KEY",
                        "http://www.login.example",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                mSsoHandler = new SsoHandler(this, mWeiboAuth);
                mSsoHandler.authorize(new AuthListener());
                break;
            case R.id.head_tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the phone and password login. While no channel id exists and the wait has not timed
     * out, it posts message 10 and returns, and the handler calls it again 500 ms later. For
     * example, the first call at T sets currentTime to T. Calls at T+0.5 s up to T+6.0 s keep
     * reposting. The call at T+6.5 s sees 6500 > 6000, sets hasGetPushId, and falls through to
     * send the request.
     */
    private void doApplogin() {
        if(StringUtil.isEmpty(UserConstants.PUSH_CHANNEL_ID) && !hasGetPushId){
            if(currentTime == 0){
                currentTime = System.currentTimeMillis();
            }else if(System.currentTimeMillis() - currentTime > 1000 * 6.0){
                hasGetPushId = true;
                currentTime = 0;
                cancleDialog();
            }
            if(!hasGetPushId){
                Message message = new Message();
                message.what = 10;
                handler.sendMessageDelayed(message, 500);
                return;
            }
        }
        // Cleared here so the next wait measures from its own first call.
        currentTime = 0;
        final String strAcc = mPhoneNum.getText().toString();
        final String strPwd = mPhonePassword.getText().toString();
        BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
        baseInfo.setMethodName(MethodUrlEnum.GET_APPUSER_LOGIN.getValue());
        String url = baseInfo.getPostHttpUrl();
        BaseRequestParams requestParams = BaseRequestParams.getInstance();
        requestParams.put("username", strAcc);
        // Only the value from StringUtil.getMd5Value is sent, never the typed password itself.
        requestParams.put("password", StringUtil.getMd5Value(strPwd));
        requestParams.put("pushUserId", UserConstants.PUSH_USER_ID);
        requestParams.put("pushChannelId", UserConstants.PUSH_CHANNEL_ID);
        requestParams.put("promoteChannelKey", ConfigurationSettings.getChannelValue());
        // The number is saved before any response arrives, so onResume shows it again even when
        // login fails.
        ConfigurationSettings.setPhone(strAcc);
        HttpManager.post(this, url, requestParams, new BaseAsyncHttpResponseHandler3<ResponseUser>() {
            @Override
            public void onSuccessTrans(ResponseUser responseUser) {
                super.onSuccessTrans(responseUser);
                UserInfo u = responseUser.getData();
                // The phone comes from the typed account rather than the response; the other
                // fields are copied from the returned UserInfo.
                UserVO uservo =new UserVO();
                //assign all props
                uservo.setOpenId(u.getOpenId());
                uservo.setUserId(u.getUserId());
                uservo.setJsessionId(u.getJsessionId());
                uservo.setToken(u.getToken());
                uservo.setGlobalSessionTimeout(u.getGlobalSessionTimeout());
                uservo.setPhone(strAcc);
                uservo.setType(u.getType());

                // The session is stored first; the dialog stays open until getUserInfoData
                // finishes, which closes it on every outcome.
                updateConfigSetting(uservo);
                getUserInfoData(u.getUserId());

            }

            @Override
            public void onSuccessErrorCode(BaseResponseJsonModelVO response) {
                super.onSuccessErrorCode(response);
                // A server-reported error shows its message and closes the dialog without fetching
                // the profile.
                DialogManager.showToast(response.getMessage());
                cancleDialog();
            }

            @Override
            public void onFailure(Throwable th, String content) {
                super.onFailure(th, content);
                cancleDialog();
            }

            @Override
            public void onFailureTrans(ResponseUser responseModelVO) {
                super.onFailureTrans(responseModelVO);
                cancleDialog();
            }
        });
    }


    /**
     * Third-party counterpart of doApplogin, with the same six-second push-id wait. Its retry
     * posts message 20 with uniKey in obj; the type is not in the message, so loginType is
     * assigned first, before any return, and the handler reads it.
     */
    private void doThirdlogin(final String uniKey, final String type) {
        loginType = type;
        if(StringUtil.isEmpty(UserConstants.PUSH_CHANNEL_ID) && !hasGetPushId){
            if(currentTime == 0){
                currentTime = System.currentTimeMillis();
            }else if(System.currentTimeMillis() - currentTime > 1000 * 6.0){
                hasGetPushId = true;
                currentTime = 0;
                cancleDialog();
            }
            if(!hasGetPushId){
                Message message = new Message();
                message.what = 20;
                message.obj = uniKey;
                handler.sendMessageDelayed(message, 500);
                return;
            }
        }
        BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
        baseInfo.setMethodName(MethodUrlEnum.GET_USER_THIRD_LOGIN.getValue());
        String url = baseInfo.getPostHttpUrl();
        BaseRequestParams requestParams = BaseRequestParams.getInstance();
        requestParams.put("thirdPartyKey", uniKey);
        requestParams.put("thirdPartyType", type);
        requestParams.put("pushUserId",UserConstants.PUSH_USER_ID);
        requestParams.put("pushChannelId",UserConstants.PUSH_CHANNEL_ID);
        requestParams.put("promoteChannelKey",ConfigurationSettings.getChannelValue());
        // Reset after the wait so the next third-party or phone login starts its own timer.
        currentTime = 0;
        HttpManager.post(this, url, requestParams, new BaseAsyncHttpResponseHandler3<ResponseUser>() {
            @Override
            public void onSuccessTrans(ResponseUser responseUser) {
                super.onSuccessTrans(responseUser);
                UserInfo u = responseUser.getData();
                UserVO uservo =new UserVO();

                uservo.setOpenId(u.getOpenId());
                uservo.setUserId(u.getUserId());
                uservo.setJsessionId(u.getJsessionId());
                uservo.setToken(u.getToken());
                uservo.setGlobalSessionTimeout(u.getGlobalSessionTimeout());
                // No phone is set here, unlike the password path, because the response supplies
                // none and no number was typed.
                uservo.setType(u.getType());

                updateConfigSetting(uservo);
                getUserInfoData(u.getUserId());
            }

            @Override
            public void onSuccessErrorCode(BaseResponseJsonModelVO response) {
                // State "1011" opens BindPhoneActivity with the key and provider under request
                // code 2. When that screen returns RESULT_OK, onActivityResult starts the same
                // provider's authorization again.
                if("1011".equals(response.getState())){
                    // 使用BindPhoneActivity完成绑定的操作
                    Intent intent = new Intent(
                            WXEntryActivity.this,
                            BindPhoneActivity.class);
                    intent.putExtra("param_ID", uniKey);
                    intent.putExtra("param_from",
                            type);
                    startActivityForResult(intent,
                            2);
                } else {
                    super.onSuccessErrorCode(response);
                    DialogManager.showToast(response.getMessage());
                }
                // The dialog closes in both branches, including while the binding screen is open.
                cancleDialog();
            }

            @Override
            public void onFailure(Throwable th, String content) {
                super.onFailure(th, content);
                cancleDialog();
            }

            @Override
            public void onFailureTrans(ResponseUser responseModelVO) {
                super.onFailureTrans(responseModelVO);
                cancleDialog();
            }
        });
    }

    /**
     * Second step of every successful login: it fetches the profile by user id and saves it
     * through UserDAO when data is present. It then opens MainActivity if the timeout flag was
     * set, or refreshes views and finishes. All four callbacks close the dialog.
     */
    private void getUserInfoData(String uid){
        BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
        baseInfo.setMethodName(MethodUrlEnum.GET_USER_INFO.getValue());
        // BaseUrlConfig is one shared instance reused by each request here, so the method name and
        // parameter are set immediately before the URL is read.
        baseInfo.setMethodParam("userId="+uid);
        String url = baseInfo.getHttpUrl();
        HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler3<ResponseUser>() {
            @Override
            public void onSuccessTrans(ResponseUser response) {
                super.onSuccessTrans(response);
                cancleDialog();
                UserInfo userinfo = response.getData();
                if(userinfo != null){
                    UserDAO dao = new UserDAO();
                    dao.saveOrUpdateUser(userinfo);
                }
                // The flag is cleared as it is consumed, so it affects only one login.
                if(UserConstants.isInterfaceTimeOut){              // 判断是否是超时接口导致的页面销毁
                    UserConstants.isInterfaceTimeOut = false;
                    // This branch opens MainActivity and leaves this screen running; the other
                    // branch refreshes views and finishes.
                    startActivity(MainActivity.class);
                }else{
                    ConfigurationSettings.loginRefreshViewData();
                    finish();
                }
            }

            @Override
            public void onSuccessErrorCode(BaseResponseJsonModelVO response) {
                cancleDialog();
            }

            @Override
            public void onFailure(Throwable th, String content) {
                cancleDialog();
            }

            @Override
            public void onFailureTrans(ResponseUser responseModelVO) {
                cancleDialog();
            }
        });
    }

    /**
     * Copies consulting tips, WeChat pay settings, the estimate template and refund tips from the
     * response into a SystemConfigInfo and stores it through ConfigurationSettings.
     */
    private void getSystemConfigInformation() {
        BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
        baseInfo.setMethodName(MethodUrlEnum.GET_SYSTEM_CONFIG.getValue());
        String url = baseInfo.getHttpUrl();
        HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler3<ResponseConfig>() {
            @Override
            public void onSuccessTrans(ResponseConfig response) {
                super.onSuccessTrans(response);
                // Any exception while copying, such as a missing section, is printed and stops the
                // copy before setSystemConfig, so no partial config is stored.
                try{
                    SystemConfigInfo info = new SystemConfigInfo();
                    ResponseConfig.SystemConfig.SystemConsultingCfg vo = response.getData().getConsultingCfg();
                    ResponseConfig.SystemConfig.WeixinPayCfg vo2 = response.getData().getWeixinPayCfg();
                    info.setEstimateTemplate(response.getData().getEstimateTemplate());
                    info.setConsulBroTips(vo.getConsulBroTips());
                    info.setConsulExpertOffTips(vo.getConsulExpertOffTips());
                    info.setConsulExpertOnTips(vo.getConsulExpertOnTips());
                    info.setConsulGeneralTips(vo.getConsulGeneralTips());
                    info.setWeixinPayAppId(vo2.getWeixinPayAppId());
                    info.setWeixinPayMchId(vo2.getWeixinPayMchId());
                    info.setWeixinPaySecret(vo2.getWeixinPaySecret());
                    info.setWaitingRefundTips(response.getData().getWaitingRefundTips());
                    info.setFinishRefundTips(response.getData().getFinishRefundTips());

                    ConfigurationSettings.setSystemConfig(info);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存用户信息
     * @param userVO
     */
    private void updateConfigSetting(UserVO userVO) {
        // Both login paths call this before the profile fetch; the status value "1" is written
        // together with the user so the two stay in step.
        ConfigurationSettings.setCurrentLoginUser(userVO);
        ConfigurationSettings.setUserLoginStatus("1");
    }

    /**
     * 判断登录界面的编辑框是否为空
     * @return
     */
    private boolean isLoginEmptyText() {
        String strAcc = mPhoneNum.getText().toString();
        String strPwd = mPhonePassword.getText().toString();
        // True when either field is empty; both must hold text for a false result.
        return StringUtil.isEmpty(strAcc) || StringUtil.isEmpty(strPwd);
    }

    /**
     * 腾讯QQ
     *
     */
    private class BaseUiListener implements IUiListener {

        /**
         * Rejects a null response or a zero-length JSON object with a failure toast; otherwise it
         * hands the object to doComplete.
         */
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                DialogManager.showToast("登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                DialogManager.showToast("登录失败");
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Empty hook; loginListener overrides it to pass the values to initOpenidAndToken.
         */
        protected void doComplete(JSONObject values) {

        }

        /**
         * Errors and cancellations are ignored; no dialog has been opened at this stage of the QQ
         * flow, so nothing needs closing.
         */
        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * getString throws when any of the three keys is missing, and the catch swallows it, so the
     * login silently does not happen. All three values must be non-empty before the QQ oauth is
     * stored, applied to mTencent, and the openid is sent as the third-party key.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                ConfigurationSettings.setQQOauth(new QQOauthInfo(token, expires, openId));
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                showDialog();
                doThirdlogin(openId,"QQ");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Weibo authorization callback; only a token that passes isSessionValid is saved through
     * AccessTokenKeeper and leads to a third-party login, with the uid as the key.
     */
    class AuthListener implements WeiboAuthListener {
        private Oauth2AccessToken mAccessToken;

        @Override
        public void onComplete(Bundle values) {
            // 从Bundle中解析Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            mAccessToken.getPhoneNum();
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(WXEntryActivity.this, mAccessToken);
                showDialog();
                doThirdlogin(mAccessToken.getUid(),"WEIBO");
            }
        }

        /**
         * Cancellation and errors do nothing; no dialog is open yet on the Weibo path.
         */
        @Override
        public void onCancel() {

        }

        @Override
        public void onWeiboException(WeiboException e) {

        }
    }

    /**
     * Three consumers share this callback. QQ results with the listed codes go to loginListener.
     * Every result goes to mSsoHandler once a Weibo login has created it. Request code 2 with
     * RESULT_OK comes back from BindPhoneActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录的请求码与结果码
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // After a successful binding, the authorization for the provider in loginType runs again,
        // so its callback repeats doThirdlogin.
        if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            String type = loginType;
            if ("WEIBO".equalsIgnoreCase(type)) {
                if (mWeiboAuth != null) {
                    mSsoHandler = new SsoHandler(WXEntryActivity.this,
                            mWeiboAuth);
                    mSsoHandler.authorize(new AuthListener());
                }
            } else if ("QQ".equalsIgnoreCase(type)) {
                if (mTencent != null) {
                    mTencent.logout(this);
                    if (!mTencent.isSessionValid()) {
                        // The restart after binding uses loginServerSide, while the button tap
                        // uses login.
                        mTencent.loginServerSide(this, "all", loginListener);
                    }
                }
            } else if ("WEIXIN".equalsIgnoreCase(type)) {

            }
        }

    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 处理微信授权登录的回调
     */
    @Override
    public void onResp(BaseResp resp) {
        // A user cancel finishes this activity, a success exchanges the auth code, and every other
        // error code is ignored.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                try {
                    int i = ((SendMessageToWX.Resp) resp).errCode;
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                try {
                    // If the response is not a SendAuth.Resp, the cast throws and the catch
                    // finishes the activity.
                    String code = ((SendAuth.Resp) resp).code;
                    getWeixinOpenId(code);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Exchanges the WeChat auth code for a ResponseWeixinResult through a GET to the WeChat
     * access_token endpoint, then logs in with its union id as the key and type "WEIXIN".
     */
    public void getWeixinOpenId(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + "YOUR_WEIXIN_APP_ID" + "&secret="
                + "YOUR_WEIXIN_APP_SECRET" + "&code=" + code
                + "&grant_type=authorization_code";
        HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler4<ResponseWeixinResult>() {
            @Override
            public void progressStart() {
                super.progressStart();
                progressStart(false);
            }

            @Override
            public void onSuccessTrans(ResponseWeixinResult responseUser) {
                super.onSuccessTrans(responseUser);
                // 第三方唯一识别
                final String uniKey = responseUser.getUnionid();
                showDialog();
                doThirdlogin(uniKey, "WEIXIN");

            }
        });

    }

    /**
     * The dialog cannot be closed by the back key or an outside touch, so only cancleDialog closes
     * it. Android's cancel also dismisses, so both listeners run and any queued retry is dropped
     * whenever a request chain ends.
     */
    @Override
    public void initProgressDialog() {
        progressDialog = new Dialog(this, R.style.TRANSDIALOG);
        progressDialog.setContentView(R.layout.dialog_trans_loading);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                removeHandler();
            }
        });
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                removeHandler();
            }
        });
    }
    /**
     * Message 10 retries the password login; message 20 retries the third-party login with the key
     * from obj and the type from loginType. Each retry first tries to start push again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    initBaiduPush();
                    doApplogin();
                    break;
                case 20:
                    String uniKey = (String) msg.obj;
                    initBaiduPush();
                    doThirdlogin(uniKey, loginType);
                    break;
            }
        }
    };

    /**
     * Removes both retry kinds; called from onDestroy and from both dialog listeners.
     */
    public void removeHandler() {
        if (handler.hasMessages(10))
            handler.removeMessages(10);
        if(handler.hasMessages(20))
            handler.removeMessages(20);
    }
    public boolean isShowing() {
        // Null-safe, so it returns false before initProgressDialog has run.
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showDialog() {
        // Skips show when already visible, so nested calls during one chain are harmless.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void cancleDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Uses cancel rather than dismiss so the cancel listener also runs; when the dialog is
            // not showing, no listener runs.
            progressDialog.cancel();
        }
    }

}
