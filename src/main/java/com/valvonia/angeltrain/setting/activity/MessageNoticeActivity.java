/*
 * Lets the user switch notification types on and off, backed by values stored through
 * ConfigurationSettings. Seven toggles exist in the layout, but initViews hides rows 3 to 7, so
 * the message and notice toggles are the ones visible. initTextChange copies the stored values
 * into the toggles and shows the notice row only while the message toggle is on. Each toggle
 * change writes its value back to storage and then re-runs initTextChange, so row visibility
 * follows the new state. Only toggles 1, 2, 3 and 7 have cases in the change handler.
 */
package com.valvonia.angeltrain.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valvonia.angeltrain.setting.model.MessageOnOff;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.widget.dialog.CustomDialog;
import com.valvonia.main.R;

import roboguice.inject.InjectView;

/**
 * 功能：消息提醒开关设置
 */
public class MessageNoticeActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;					//返回
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;					//主头部信息
	
	@InjectView(R.id.layout_container_01)
	private LinearLayout mLayout01;					
	@InjectView(R.id.messagenotice_tg_btn1)
	private ToggleButton mTogBtnView1;				//消息提醒开关
	
	@InjectView(R.id.layout_container_02)
	private LinearLayout mLayout02;					
	@InjectView(R.id.messagenotice_tg_btn2)
	private ToggleButton mTogBtnView2;				//公告提醒开关
	
	@InjectView(R.id.layout_container_03)
	private LinearLayout mLayout03;					
	@InjectView(R.id.messagenotice_tg_btn3)
	private ToggleButton mTogBtnView3;				//我的问诊提醒开关
	
	@InjectView(R.id.layout_container_04)
	private LinearLayout mLayout04;					
	@InjectView(R.id.messagenotice_tg_btn4)
	private ToggleButton mTogBtnView4;
	
	@InjectView(R.id.layout_container_05)
	private LinearLayout mLayout05;					
	@InjectView(R.id.messagenotice_tg_btn5)
	private ToggleButton mTogBtnView5;
	
	@InjectView(R.id.layout_container_06)
	private LinearLayout mLayout06;					
	@InjectView(R.id.messagenotice_tg_btn6)
	private ToggleButton mTogBtnView6;
	
	@InjectView(R.id.layout_container_07)			
	private LinearLayout mLayout07;
	@InjectView(R.id.messagenotice_tg_btn7)			
	private ToggleButton mTogBtnView7;				//疫苗提醒开关
	
	private CustomDialog exitDialog;				//退出弹出框
	
	private String TAG = MessageNoticeActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}
	
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_messagenotice);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		mTitleView.setText(R.string.setting_set_message);
		// Rows 3 to 7 are hidden, but their toggles still get listeners and stored values below,
		// so hiding a row does not detach it from storage.
		mLayout03.setVisibility(View.GONE);
		mLayout04.setVisibility(View.GONE);
		mLayout05.setVisibility(View.GONE);
		mLayout06.setVisibility(View.GONE);
		mLayout07.setVisibility(View.GONE);
	}
	
	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		
		mTogBtnView1.setOnCheckedChangeListener(this);
		mTogBtnView2.setOnCheckedChangeListener(this);
		mTogBtnView3.setOnCheckedChangeListener(this);
		mTogBtnView4.setOnCheckedChangeListener(this);
		mTogBtnView5.setOnCheckedChangeListener(this);
		mTogBtnView6.setOnCheckedChangeListener(this);
		mTogBtnView7.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
		initTextChange();
	}
	
	private void initTextChange(){
		mTogBtnView1.setChecked(ConfigurationSettings.getMessageManager());
		mTogBtnView2.setChecked(ConfigurationSettings.getNoticeManager());
		// Toggles 3 and 7 share one stored object; when none is stored, both keep whatever checked
		// state they already have.
		MessageOnOff info = ConfigurationSettings.getMessageOnOff();
		if(info != null){
			mTogBtnView3.setChecked(info.isConsultReply());
			mTogBtnView7.setChecked(info.isVaccination());
		}
		// The notice row depends on the message toggle. For example, turning messages off hides
		// the notice row, while its stored value stays as it was.
		if(mTogBtnView1.isChecked()){
			mLayout02.setVisibility(View.VISIBLE);
		}else{
			mLayout02.setVisibility(View.GONE);
		}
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
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.messagenotice_tg_btn1:
			// Both the message and notice toggles are written through setNoticeManager, told apart
			// only by the key string passed in.
			ConfigurationSettings.setNoticeManager("message_on_off", isChecked);
			break;
		case R.id.messagenotice_tg_btn2:
			ConfigurationSettings.setNoticeManager("noticy_on_off", isChecked);
			break;
		case R.id.messagenotice_tg_btn3:
			MessageOnOff info = ConfigurationSettings.getMessageOnOff();
			// The stored value is flipped rather than set from isChecked. A stored true becomes
			// false whichever way the toggle moved, so storage and toggle agree only if they
			// matched before the change.
			info.setConsultReply(!info.isConsultReply());
			ConfigurationSettings.setMessageOnOff(info);
			break;
		case R.id.messagenotice_tg_btn7:
			MessageOnOff info7 = ConfigurationSettings.getMessageOnOff();
			info7.setVaccination(!info7.isVaccination());
			ConfigurationSettings.setMessageOnOff(info7);
			break;
		default:
			break;
		}
		// Reloads every toggle from storage. setChecked notifies listeners only when the state
		// actually changes, so rewriting toggles 1 and 2 with the values just stored does not call
		// back into this method.
		initTextChange();
	}
	
	
}
