/*
 * Lets the user pick which server environment the app talks to from a group of radio buttons.
 * initViews checks the button whose constant equals the current environment. A change of selection
 * stores the new environment and rebuilds the domain and API base URL from it. It then pops every
 * activity from the screen manager's stack, clears the stored user information and resets the
 * login status before closing this screen.
 */
package com.valvonia.angeltrain.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.main.R;

import roboguice.inject.InjectView;

public class EnvChangeActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	private String TAG = EnvChangeActivity.class.getSimpleName();
	
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	
	@InjectView(R.id.env_rg_container)
	private RadioGroup mCheckGroup;
	
	@InjectView(R.id.env_rb_01)
	private RadioButton mTogBtnView1;
	
	@InjectView(R.id.env_rb_02)
	private RadioButton mTogBtnView2;
	
	@InjectView(R.id.env_rb_03)
	private RadioButton mTogBtnView3;
	
	@InjectView(R.id.env_rb_04)
	private RadioButton mTogBtnView4;
	
	@InjectView(R.id.env_rb_05)
	private RadioButton mTogBtnView5;
	
	@InjectView(R.id.env_rb_06)
	private RadioButton mTogBtnView6;
	
	@InjectView(R.id.env_rb_07)
	private RadioButton mTogBtnView7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_environment);
	}

	@Override
	protected void initViews() {
		super.initViews();
		
		mTitleView.setText("环境切换页面");
		
		// Buttons map to constants out of numeric order: button 5 is CYCS2, buttons 3 and 4 are
		// DAZHOU and XIAOGANG, and 6 and 7 are HUALIANG and XIAORONG. If the current environment
		// matches none of them, no button starts checked. These checks must run before the change
		// listener is attached in initViewEvents, because checking a button in a RadioGroup fires
		// that listener and would clear the user's login.
		if(ConfigurationSettings.HTTP_TSYM_URL.equals(ConfigurationSettings.getCurrentEnv())){
			mTogBtnView1.setChecked(true);
		}else if(ConfigurationSettings.HTTP_CYCS_URL.equals(ConfigurationSettings.getCurrentEnv())){
			mTogBtnView2.setChecked(true);
		}else if(ConfigurationSettings.HTTP_CYCS2_URL.equals(ConfigurationSettings.getCurrentEnv())){
			mTogBtnView5.setChecked(true);
		}else if(ConfigurationSettings.HTTP_LOCAL_DAZHOU_URL.equals(ConfigurationSettings.getCurrentEnv())){
			mTogBtnView3.setChecked(true);
		}else if(ConfigurationSettings.HTTP_LOCAL_XIAOGANG_URL.equals(ConfigurationSettings.getCurrentEnv())){
			mTogBtnView4.setChecked(true);
		}else if(ConfigurationSettings.HTTP_LOCAL_HUALIANG_URL.equals(ConfigurationSettings.getCurrentEnv())){
			mTogBtnView6.setChecked(true);
		}else if(ConfigurationSettings.HTTP_LOCAL_XIAORONG_URL.equals(ConfigurationSettings.getCurrentEnv())){
			mTogBtnView7.setChecked(true);
		}
	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		
		mBackView.setOnClickListener(this);
		mCheckGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		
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

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each listed id sets its own constant. Any other id leaves the environment unchanged, yet
		// the steps below still rebuild the URLs and clear the user data.
		switch (checkedId) {
		case R.id.env_rb_01:
			ConfigurationSettings.setCurrentEnv(ConfigurationSettings.HTTP_TSYM_URL);
			
			
			break;
		case R.id.env_rb_02:
			
			ConfigurationSettings.setCurrentEnv(ConfigurationSettings.HTTP_CYCS_URL);
			
			break;
		case R.id.env_rb_05:
			
			ConfigurationSettings.setCurrentEnv(ConfigurationSettings.HTTP_CYCS2_URL);
			
			break;
		case R.id.env_rb_03:
			
			ConfigurationSettings.setCurrentEnv(ConfigurationSettings.HTTP_LOCAL_DAZHOU_URL);
			
			break;
		case R.id.env_rb_04:
			
			ConfigurationSettings.setCurrentEnv(ConfigurationSettings.HTTP_LOCAL_XIAOGANG_URL);
			
			break;
		case R.id.env_rb_06:
			
			ConfigurationSettings.setCurrentEnv(ConfigurationSettings.HTTP_LOCAL_HUALIANG_URL);
			
			break;
		case R.id.env_rb_07:
			
			ConfigurationSettings.setCurrentEnv(ConfigurationSettings.HTTP_LOCAL_XIAORONG_URL);
			
			break;

		default:
			break;
		}
		
		ConfigurationSettings.HTTP_DOMAINNAME = ConfigurationSettings.getCurrentEnv();
		// The base URL is the environment with "/api/" appended, so an environment E becomes
		// E/api/.
		ConfigurationSettings.HTTP_BASE_URL = ConfigurationSettings.getCurrentEnv() + "/api/";
		
		// Every activity in the screen manager's stack is popped and the user's stored data and
		// login status are reset, so the next start works against the new server with cleared user
		// data.
		ActivityManager.getScreenManager().popAllActivity();
		ConfigurationSettings.cleanExitUserInformation();
		ConfigurationSettings.setUserLoginStatus("0");		

		finish();
	}
	
}
