/*
 * Shows the settings screen and routes each row tap to its target: message settings, feedback, an
 * about page in a web view, environment switching, a version-update dialog and logout. When data
 * loads, checkVersionUrl asks the server for version info and stores it in versionInfo. That field
 * then drives the new-version badge, the version row tap and the handler that builds the update
 * dialog. Logout first shows a confirm dialog; its exit button calls the logout request, whose
 * success path clears the stored user data. Both dialogs are built on first use and dismissed
 * again in onDestroy.
 */
package com.valvonia.angeltrain.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.valvonia.angeltrain.comm.activity.BaseWebviewActivity;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.setting.model.ResponseVersion;
import com.valvonia.angeltrain.setting.model.VersionInfo;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler3;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler4;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.common.util.Utils;
import com.valvonia.base.widget.dialog.CustomDialog;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;

import roboguice.inject.InjectView;

/**
 *@Description:设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
	@InjectView(R.id.head_tv_back)  
	private TextView mBackView;
    @InjectView(R.id.head_tv_title)  
    private TextView mTitleView;

	@InjectView(R.id.setting_layout_setmessage)
	private LinearLayout mMessageLayout;
	@InjectView(R.id.setting_layout_setfeedback)
	private LinearLayout mFeedBackLayout;
	@InjectView(R.id.setting_layout_setabout)
	private LinearLayout mAboutLayout;
	@InjectView(R.id.setting_layout_setversion)
	private LinearLayout mVersionLayout;
		@InjectView(R.id.setting_tv_version_show)
		private TextView mVersionView;
		@InjectView(R.id.setting_iv_newversion)
		private ImageView newImageFlag;
	@InjectView(R.id.setting_layout_environment)
	private LinearLayout mEnvLayout;
		@InjectView(R.id.layout_environment_item)
		private LinearLayout mEnvLayoutItem;//环境配置，与外网版本显示隐藏控制
	@InjectView(R.id.setting_tv_loginout)
	private TextView loginoutBtn;
	 
	private String TAG = SettingActivity.class.getSimpleName();
	private CustomDialog exitDialog;
	private CustomDialog versionDialog;
	/**
	 * Stays null until a version check callback sets it. It is read by the version row tap, by
	 * handler message 10 and by the download button, so null means "check again" rather than "no
	 * update".
	 */
	protected VersionInfo versionInfo;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the app-wide activity stack; onDestroy pops it again, so the
		// two calls must stay paired.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}
	
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_setting);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		mTitleView.setText("设置");
		mVersionView.setText("V"+BaseApplication.getInstance().getAppVersionName());
	}
	
	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		loginoutBtn.setOnClickListener(this);
		mFeedBackLayout.setOnClickListener(this);
		mMessageLayout.setOnClickListener(this);
		mAboutLayout.setOnClickListener(this);
		mVersionLayout.setOnClickListener(this);
		mEnvLayout.setOnClickListener(this);
		// The == compares references, so the environment row is hidden only when Current_Url holds
		// that very String object, not merely an equal one.
		if (ConfigurationSettings.Current_Url == ConfigurationSettings.HTTP_TSYM_URL) {//外网版本隐藏
			mEnvLayoutItem.setVisibility(View.GONE);
		} else {
			mEnvLayoutItem.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Runs the version check on every creation so the new-version badge reflects the server
		// before the user taps anything.
		checkVersionUrl();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_layout_setmessage://消息设置
				startActivity(MessageNoticeActivity.class);
				break;
			case R.id.setting_layout_setabout://关于我们
				// The current version name is passed as a query value, so a version name of 1.2
				// yields the about path followed by ?version=1.2.
				String aboutUrl = ConfigurationSettings.HTTP_DOMAINNAME + MethodUrlEnum.GET_SETTING_ABOUT.getValue()+"?version="+BaseApplication.getInstance().getAppVersionName();
				Intent webIntent =new Intent(this, BaseWebviewActivity.class);
				webIntent.putExtra("web_url", aboutUrl);
				
				webIntent.putExtra("web_title", "关于我们");
				startActivity(webIntent);
				break;
				
			case R.id.setting_layout_setfeedback://意见和反馈
				startActivity(new Intent(this,ReportActivity.class));
				break;	
			case R.id.setting_layout_setversion://软件版本更新
				// A null versionInfo means no check has stored a result yet, so the tap requests
				// again instead of showing a dialog; otherwise message 10 asks the handler to
				// build or show the version dialog.
				if (versionInfo == null) {
					checkVersionUrl();
				} else {
					handler.sendEmptyMessage(10);
				}
				break;	
			case R.id.setting_layout_environment://环境设置
				startActivity(EnvChangeActivity.class);
				break;	
			case R.id.setting_tv_loginout://退出当前登录用户
				// The dialog is inflated only once and reused. Its two buttons send their clicks
				// back into this same onClick through the dlg_layout_exit and dlg_layout_close
				// cases.
				if (exitDialog == null) {
					exitDialog = DialogManager.obtainCustomDialog(this);
					View dialogview = this.getLayoutInflater().inflate(R.layout.dialog_exit, null);
					exitDialog.setContentView(dialogview);
					exitDialog.setCancelable(true);
					exitDialog.setCanceledOnTouchOutside(true);
					dialogview.findViewById(R.id.dlg_layout_exit).setOnClickListener(this);
					dialogview.findViewById(R.id.dlg_layout_close).setOnClickListener(this);
				}
				exitDialog.show();
				break;
				
			case R.id.dlg_layout_exit://退出
				exitCurrentUser();//退出当前账号
				break;
			case R.id.dlg_layout_close://关闭
				// The close button pops every activity on the screen manager's stack without
				// calling logout, so the stored login state is left as it was.
				ActivityManager.getScreenManager().popAllActivity();
				hideExitDialog();
				break;
			case R.id.dlg_version_cancle:
				hideVersionDialog();
				break;
			case R.id.dlg_version_sure:
				// A non-empty external setup URL wins; otherwise the relative setup path is joined
				// to the domain. ACTION_VIEW then leaves opening the link to whatever app handles
				// it.
				if (versionInfo != null) {
					Intent it = new Intent();
					it.setAction(Intent.ACTION_VIEW);
					String setupDownloadUrl ;
					if (StringUtil.isNotEmpty(versionInfo.getExtSetupUrl())) {
						setupDownloadUrl = versionInfo.getExtSetupUrl();
					} else {
						setupDownloadUrl = ConfigurationSettings.HTTP_DOMAINNAME + versionInfo.getSetupUrl();
					}
					Uri url = Uri.parse(setupDownloadUrl);
					it.setData(url);
					startActivity(it);
					hideVersionDialog();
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
	 *  退出当前登录用户
	 */
	private void exitCurrentUser() {
		// BaseUrlConfig is a shared singleton, so setMethodName must run right before
		// getHttpUserUrl reads it; checkVersionUrl writes the same instance.
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_USER_LOGOUT.getValue());
		String  url = baseInfo.getHttpUserUrl();
		HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler4<BaseResponseJsonModelVO>() {
			        @Override
                    public void onSuccessTrans(BaseResponseJsonModelVO responseUser) {
			    		super.onSuccessTrans(responseUser);
			    		cleanUserMessage();
					}
			        
			        @Override
                    public void onSuccessErrorCode(BaseErrorVo response) {
			        	super.onSuccessErrorCode(response);
			        	ActivityManager.getScreenManager().popAllActivity();
						hideExitDialog();
			        }
			        @Override
			        public void onFailureTrans(BaseResponseJsonModelVO responseModelVO) {
			        	super.onFailureTrans(responseModelVO);
			        	ActivityManager.getScreenManager().popAllActivity();
						hideExitDialog();
			        }
			        @Override
			        public void onFailure(Throwable error, String content) {
			        	super.onFailure(error, content);
			        	ActivityManager.getScreenManager().popAllActivity();
						hideExitDialog();
			        }
			    });	
	}
	
	
	
	
	/**
	 * Restarts push work with the api_key meta value, pops the activity stack, wipes stored user
	 * info and sets the login status to "0". Any exception is only printed, and the finally block
	 * still opens MainActivity and finishes this screen.
	 */
	public void cleanUserMessage(){
		try {
			PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
			ActivityManager.getScreenManager().popAllActivity();
			ConfigurationSettings.cleanExitUserInformation();
			ConfigurationSettings.setUserLoginStatus("0");//退出当前用户
			hideExitDialog();
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			//跳转到首页
			startActivity(MainActivity.class);
			finish();
		}
		
	}
	
	public void checkVersionUrl() {
		BaseUrlConfig baseInfo = BaseUrlConfig.getInstance();
		// The appType parameter and method name are set on the shared singleton before getHttpUrl
		// builds the request URL from them.
		baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_CHECK_VERSION.getValue());
		baseInfo.setMethodParam("appType=android");
		String  url = baseInfo.getHttpUrl();
		
		HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler3<ResponseVersion>() {
	        @Override
            public void onSuccessTrans(ResponseVersion response) {
	    		super.onSuccessTrans(response);
	    		// The response data may be null; the badge is switched only when version info
	    		// actually arrived, otherwise it keeps its current visibility.
	    		versionInfo = response.getData();
	    		if (versionInfo != null) {
					if (versionInfo.isHasNewVersion()) {
						newImageFlag.setVisibility(View.VISIBLE);
					} else {
						newImageFlag.setVisibility(View.GONE);
					}
				}
	    		
			}
	        
	        @Override
            public void onSuccessErrorCode(BaseResponseJsonModelVO response) {
				super.onSuccessErrorCode(response);
				// When the state is "300", an empty VersionInfo is stored so the next version tap
				// opens the dialog instead of requesting again; any other error state leaves
				// versionInfo unchanged.
				if (response.getState().equals("300")) {
					versionInfo = new VersionInfo();
				}
	        }
	        @Override
	        public void onFailureTrans(ResponseVersion responseModelVO) {
				super.onFailureTrans(responseModelVO);
				// A transport failure also stores an empty VersionInfo, with the same effect on
				// the next tap.
				versionInfo = new VersionInfo();
	        }
	       
	    });	
	}
	
	
	/**
	 * Created during field initialisation on the UI thread, so it dispatches there. Message 10
	 * shows the version dialog and message 20 hides it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10://版本升级更新
					if (versionInfo != null) {
						View dialogView;
						// The layout is chosen only when the dialog is first built; later changes
						// to versionInfo reuse the same dialog content.
						if (versionDialog == null) {
							versionDialog = DialogManager.obtainCustomDialog(SettingActivity.this);

							if (versionInfo.isHasNewVersion()) {
								dialogView = SettingActivity.this.getLayoutInflater().inflate(R.layout.dialog_version_update, null);
								//设置按钮监听
								dialogView.findViewById(R.id.dlg_version_cancle).setOnClickListener(SettingActivity.this);
								dialogView.findViewById(R.id.dlg_version_sure).setOnClickListener(SettingActivity.this);
								//设置展示内容
								TextView content = (TextView) dialogView.findViewById(R.id.dlg_version_content);
								content.setText(versionInfo.getVersionDesc());
							} else {
								dialogView = SettingActivity.this.getLayoutInflater().inflate(R.layout.dialog_version_normal, null);
								// Closes the "no update" dialog after 1000 ms. Because this is
								// sent only on first build, later taps show the reused dialog
								// without the timed close.
								handler.sendEmptyMessageDelayed(20, 1000);
							} 
							versionDialog.setContentView(dialogView);
							versionDialog.setCancelable(true);
							versionDialog.setCanceledOnTouchOutside(true);
						}
						versionDialog.show();
					}
					break;
					
				case 20:
					hideVersionDialog();
					break;

				default:
					break;
			}
		}
		
	};
	
	public void hideVersionDialog(){
		// Both null and showing checks are needed because the dialog is created lazily and may
		// never have been opened.
		if (versionDialog != null) { // version dialog
			if (versionDialog.isShowing()) {
				versionDialog.cancel();
			}
		}
	}
	
	public void hideExitDialog() {
		if (exitDialog != null) { // exit dialog
			if (exitDialog.isShowing()) {
				exitDialog.cancel();
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Pops this screen from the activity stack, then dismisses any open dialog so it does not
		// outlive the activity.
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
		hideVersionDialog();
		hideExitDialog();
	}


	
}
