/*
 * Runs the app's launch screen: while the layout is set it reads the first-launch flag, starts the
 * version check, push registration, analytics setup, a server-domain check, a system-config
 * download and a guest login. Then initData either shows a swipeable guide on first launch or
 * posts a message that opens MainActivity after three seconds. The Handler message
 * HANDLER_GO_TO_WHAT is the one way forward: the timer, the guide's start button and the update
 * dialog's cancel button all send it. A version response offering an update removes the pending
 * message and shows a dialog instead, whose buttons continue, finish or open the download address.
 */
package com.valvonia.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.angeltrain.comm.utils.GpsUtil;
import com.valvonia.angeltrain.setting.model.ResponseVersion;
import com.valvonia.angeltrain.setting.model.VersionInfo;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.BaseUrlConfig;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.database.entity.UserVO;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler3;
import com.valvonia.base.common.http.BaseRequestParams;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.LogUtils;
import com.valvonia.base.common.util.SharedPreUtil;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.common.util.Utils;
import com.valvonia.base.widget.dialog.CustomDialog;
import com.valvonia.base.widget.viewpagerindicator.CirclePageIndicator;
import com.valvonia.main.model.ResponseConfig;
import com.valvonia.main.model.ResponseTourist;
import com.valvonia.main.model.SystemConfigInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 应用程序启动界面
 * @fileName SplashActivity.java
 * @packageName:com.valvonia.main
 * 
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
	
	@InjectView(R.id.viewpager_topfragment)
	private ViewPager mViewPager;
	@InjectView(R.id.indicator_topfragment)
	private CirclePageIndicator mIndicator;
	
	/**
	 * Holds one inflated page per entry of imgs, built only on first launch; the adapter indexes
	 * it by pager position, so its size must match imgs.length.
	 */
	private List<View> views;
	/**
	 * Guide images in page order; the page at the last index is the one that gets the start
	 * button.
	 */
	private static final int[] imgs={R.drawable.guided_01,R.drawable.guided_02,R.drawable.guided_03,R.drawable.guided_04};
	
	private String TAG=SplashActivity.class.getSimpleName();
	
	/**
	 * Starts true but is overwritten by initApplaunchLog, so initData only sees the stored value
	 * if initContentView has already run.
	 */
	private boolean isFirstLaunchApp=true;
	protected static final int HANDLER_GO_TO_WHAT = 10;
	/**
	 * handleMessage opens MainActivity and finishes the splash, so the splash leaves the back
	 * stack; any message with another what value is ignored.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==HANDLER_GO_TO_WHAT){
				startActivity(MainActivity.class);
				SplashActivity.this.finish();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initContentView() {
		super.initContentView();
		// A window feature has to be requested before setContentView, which Android enforces by
		// throwing if the order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(  
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		// The launch flag is read first because initData depends on it; the network calls after it
		// are asynchronous and their callbacks may arrive after initData has chosen the guide or
		// the timer.
		initApplaunchLog();
		checkVersionUrl();
		initChannelId();
		initTongjiLog();
		initUMengTongji();
		initLoginConfig();
		getSystemConfigInformation();
		getTouristInformation();
	}
	
	private void initApplaunchLog() {
		// On first launch it also starts a GPS address lookup, which onDestroy stops, and
		// broadcasts a launch intent.
		isFirstLaunchApp=ConfigurationSettings.getFirstAppLaunchStatu();
		if(isFirstLaunchApp){
			GpsUtil.getInstance(this).getGpsAddress();
			sendBroadcast(new Intent("com.valvonia.angle.train.applaunch"));
		}
	}
	
	@Override
	public void initStateColor() {
	}
	
	
	/**
	 * Compares the stored server domain with the current one: empty means it is stored; a
	 * different one clears the saved user and sets login status to "0"; an equal one changes
	 * nothing.
	 */
	private void initLoginConfig() {
		SharedPreUtil sharedPre=SharedPreUtil.getInstance();
		String httpDomain=sharedPre.getString("http_domain", "");
		// Because this runs before getTouristInformation, a reset status of "0" makes that method
		// request a new guest login in the same launch.
		if(StringUtil.isEmpty(httpDomain)){
			sharedPre.addOrModify("http_domain", ConfigurationSettings.HTTP_DOMAINNAME);
		} else if(!ConfigurationSettings.HTTP_DOMAINNAME.equals(httpDomain)){
			ConfigurationSettings.setCurrentLoginUser(null);
			ConfigurationSettings.setUserLoginStatus("0");
			sharedPre.addOrModify("http_domain", ConfigurationSettings.HTTP_DOMAINNAME);
		}
		
	}
	
	/**
	 * 百度日志统计
	 */
	private void initTongjiLog() {
		StatService.setAppChannel(this, ConfigurationSettings.getChannelValue(), true);
		StatService.setLogSenderDelayed(1);
		StatService.setSessionTimeOut(2);
		StatService.setOn(this, StatService.EXCEPTION_LOG);
		StatService.setLogSenderDelayed(0);
		StatService.setSendLogStrategy(BaseApplication.getInstance(), SendStrategyEnum.APP_START, 1, false);
		StatService.setDebugOn(true);
	}
	/**
	 *友盟注册
	 */
	private void initUMengTongji() {
		MobclickAgent.openActivityDurationTrack(false);
		AnalyticsConfig.enableEncrypt(false);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(true);
	}
	/**
	 * 百度推送注册
	 */
	private void initChannelId() {
		PushSettings.enableDebugMode(getApplicationContext(), true);
		// The push key is the value Utils.getMetaValue returns for the name "api_key".
		PushManager.startWork(getApplicationContext(),PushConstants.LOGIN_TYPE_API_KEY,
				Utils.getMetaValue(this, "api_key"));
		PushManager.setNoDisturbMode(getApplicationContext(),0,0,0,0); //关闭免打扰
	}
	
	@Override
	protected void initData() {
		// First launch builds the guide pages and marks the app as launched, so the next start
		// takes the timed path; otherwise the pager is hidden and the jump is posted 3000 ms
		// later.
		if(isFirstLaunchApp){
			mViewPager.setVisibility(View.VISIBLE);
			views=new ArrayList<View>();
			for (int i = 0; i < imgs.length; i++) {
				// Inflated with a null parent because the adapter adds each page to the pager
				// itself in instantiateItem.
				View img_pager_view=LayoutInflater.from(this).inflate(R.layout.item_fragment_img, null);
				views.add(img_pager_view);
			}
			MyAdapter adapter=new MyAdapter();
			mViewPager.setAdapter(adapter);
			mIndicator.setViewPager(mViewPager, 0);
			//保存已经启动过app的标志
			ConfigurationSettings.setFirstAppLaunchStatu();
		}else{
			mViewPager.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(HANDLER_GO_TO_WHAT, 3000);
		}
	}

	/**
	 * Builds a JSON string holding "mac" and "device_id", where device_id falls back from the
	 * telephony device ID to the MAC and then to ANDROID_ID; any exception, such as a null
	 * service, makes it return null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = tm.getDeviceId();

			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			// For example, a null device ID with a non-empty MAC stores the MAC under both keys.
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);
			LogUtils.e("===="+json.toString()+"");
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/*****************************************************网络接口************************************************/
	/**
	 * 获取游客信息
	 */
	private void getTouristInformation() {
		// Only runs when the login status is not "1", compared ignoring case; on success the
		// returned user is saved and the status becomes "2".
		String statue=ConfigurationSettings.getUserLoginStatus();
		if(!"1".equalsIgnoreCase(statue)){
			BaseUrlConfig baseInfo= BaseUrlConfig.getInstance();
			baseInfo.setMethodName(MethodUrlEnum.GET_REGISTER_GUEST_LOGIN.getValue());
			String url=baseInfo.getPostHttpUrl();
			BaseRequestParams requestParams=BaseRequestParams.getInstance();
			requestParams.put("pushUserId", UserConstants.PUSH_USER_ID);
			requestParams.put("pushChannelId", UserConstants.PUSH_CHANNEL_ID);
			requestParams.put("promoteChannelKey", ConfigurationSettings.getChannelValue());
			HttpManager.post(this, url, requestParams, new BaseAsyncHttpResponseHandler3<ResponseTourist>(){
				@Override
				public void onSuccessTrans(ResponseTourist responseUser) {
					super.onSuccessTrans(responseUser);
					ResponseTourist.TData u=responseUser.getData();
					 UserVO uservo=new UserVO();
					 uservo.setOpenId(u.getOpenId());
					 uservo.setUserId(u.getUserId());
					 uservo.setType(u.getType());
					 ConfigurationSettings.setCurrentLoginUser(uservo);//保存用户登陆信息
					 ConfigurationSettings.setUserLoginStatus("2");
				}
			});
		}
	}
	
	/**
	 * 获取系统配置信息
	 */
	private void getSystemConfigInformation() {
		// BaseUrlConfig is a shared instance, so each request sets its method name and builds its
		// URL right away, before another caller can change it.
		BaseUrlConfig baseInfo= BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_SYSTEM_CONFIG.getValue());
		String url=baseInfo.getHttpUrl();
		HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler3<ResponseConfig>(){
			@Override
			public void onSuccessTrans(ResponseConfig response) {
				super.onSuccessTrans(response);
				//json数据转化对象
				try {
					SystemConfigInfo info=new SystemConfigInfo();
					ResponseConfig.SystemConfig.SystemConsultingCfg vo=response.getData().getConsultingCfg();
					ResponseConfig.SystemConfig.WeixinPayCfg vo2=response.getData().getWeixinPayCfg();
					//系统反馈模板
					info.setEstimateTemplate(response.getData().getEstimateTemplate());
					//不同时段，医生在线
					info.setConsulBroTips(vo.getConsulBroTips());
					//专家离线
					info.setConsulExpertOffTips(vo.getConsulExpertOffTips());
					//专家在线
					info.setConsulExpertOnTips(vo.getConsulExpertOnTips());
					//通用模式
					info.setConsulGeneralTips(vo.getConsulGeneralTips());
					//微信appID
					info.setWeixinPayAppId(vo2.getWeixinPayAppId());
					//微信mchId ，微信商户ID
					info.setWeixinPayMchId(vo2.getWeixinPayMchId());
					//微信提交secret
					info.setWeixinPaySecret(vo2.getWeixinPaySecret());
					//退款申请中
					info.setWaitingRefundTips(response.getData().getWaitingRefundTips());
					//退款完成
					info.setFinishRefundTips(response.getData().getFinishRefundTips());
					ConfigurationSettings.setSystemConfig(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 检查APP版本号
	 */
	public void checkVersionUrl(){
		BaseUrlConfig baseInfo= BaseUrlConfig.getInstance();
		baseInfo.setMethodName(MethodUrlEnum.GET_SETTING_CHECK_VERSION.getValue());
		// The method parameter is set on the same shared instance just before getHttpUrl builds
		// the address from it.
		baseInfo.setMethodParam("appType=android");
		String url=baseInfo.getHttpUrl();
		HttpManager.get(this, url, null, new BaseAsyncHttpResponseHandler3<ResponseVersion>(){
			@Override
			public void onSuccessTrans(ResponseVersion response) {
				super.onSuccessTrans(response);
				final VersionInfo versionInfo=response.getData();
				// Stored before the dialog appears because onClick reads the version back from
				// ConfigurationSettings rather than from this callback.
				ConfigurationSettings.setAppVersionInfo(versionInfo);//保存当前版本信息
				// A splash that the timed jump already finished can no longer show the dialog.
				if(versionInfo.isHasNewVersion() && !isFinishing()){
					// Cancelling the pending jump keeps the splash open while the dialog waits for
					// a choice; the null check builds and shows the dialog no more than once per
					// activity.
					handler.removeMessages(HANDLER_GO_TO_WHAT);
					if(versionDialog==null){
						versionDialog=DialogManager.obtainCustomDialog(SplashActivity.this);
						View view=getLayoutInflater().inflate(R.layout.dialog_version_update, null);
						view.findViewById(R.id.dlg_version_cancle).setOnClickListener(SplashActivity.this);
						view.findViewById(R.id.dlg_version_sure).setOnClickListener(SplashActivity.this);
						((TextView)view.findViewById(R.id.dlg_version_content)).setText(versionInfo.getVersionDesc());
						versionDialog.setContentView(view);
						// For a forced update the cancel button is hidden, and since the dialog
						// cannot be cancelled or dismissed by touch, only the update button is
						// left.
						if(versionInfo.isForceUpdateVersion()){view.findViewById(R.id.dlg_version_cancle).setVisibility(View.GONE);};
						versionDialog.setCancelable(false);
						versionDialog.setCanceledOnTouchOutside(false);
						versionDialog.show();
					}
			   }
			}
		});
	}
	protected CustomDialog versionDialog;
	@Override
	public void onClick(View v) {
		// Cancel closes the dialog and then either finishes the splash when the update is forced
		// or jumps to MainActivity at once; the update button leaves the dialog open.
		VersionInfo versionInfo=ConfigurationSettings.getAppVersion();
		switch (v.getId()) {
		case R.id.dlg_version_cancle:
			hideVersionDialog();
			if(versionInfo.isForceUpdateVersion()){
				finish();
			}else{
				handler.sendEmptyMessage(HANDLER_GO_TO_WHAT);
			}
			break;
		case R.id.dlg_version_sure:
			if(versionInfo!=null){
				Intent intent2 = new Intent();
                intent2.setAction("android.intent.action.VIEW");
                // A non-empty external URL is used as is; otherwise the relative setup path is
                // joined to the domain, so a setupUrl of "/app.apk" becomes HTTP_DOMAINNAME +
                // "/app.apk".
                String url = StringUtil.isNotEmpty(versionInfo.getExtSetupUrl())?
                		versionInfo.getExtSetupUrl():(ConfigurationSettings.HTTP_DOMAINNAME+versionInfo.getSetupUrl());
                Uri uri = Uri.parse(url);
                intent2.setData(uri);
                startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 隐藏版本更新提示
	 */
	public void hideVersionDialog(){
		// Both checks let this run before the dialog exists or after it has already closed.
		if(versionDialog!=null){
			if(versionDialog.isShowing()){
				versionDialog.cancel();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the GPS lookup that initApplaunchLog starts on first launch.
		GpsUtil.getInstance(this).sotpGpsLocation(); //关闭GPS服务器
	}
	/*****************************************************view事件************************************************/
	class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(views.get(position));
			ImageView iv=(ImageView)views.get(position).findViewById(R.id.viewpager_iv_img);
			// Only the last page shows the start button, which sends the jump message; the other
			// pages hide it explicitly.
			if (position == imgs.length - 1) {
				TextView tv=(TextView) views.get(position).findViewById(R.id.viewpager_tv_start_btn);
				tv.setVisibility(View.VISIBLE);
				tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						handler.sendEmptyMessage(HANDLER_GO_TO_WHAT);
					}
				});
			}else{
				views.get(position).findViewById(R.id.viewpager_tv_start_btn).setVisibility(View.GONE);
			}
			String url="drawable://"+imgs[position];
			ImageLoader.getInstance().displayImage(url, iv);
			return views.get(position);
		}
		
	}
	

}
