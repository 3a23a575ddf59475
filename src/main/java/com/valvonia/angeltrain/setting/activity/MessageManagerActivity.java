/*
 * Shows the reminder page: a header with a back button and a settings icon, plus four option rows.
 * Back closes the page, and the header's right icon opens MessageNoticeActivity, where the on/off
 * switches live. The four rows are registered as click targets, but their ids have no case in
 * onClick, so clicks on them reach the default branch. The activity registers itself with the
 * application's activity manager on create and removes itself on destroy.
 */
package com.valvonia.angeltrain.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.main.R;

import roboguice.inject.InjectView;

/**
 * 功能：消息提醒设置页
 */
public class MessageManagerActivity extends BaseActivity implements View.OnClickListener{
	
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;					//返回
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;					//主头部信息
	@InjectView(R.id.head_tv_right)
	private ImageView mRightView;					
	
	@InjectView(R.id.msgmanager_layout_item_01)
	private LinearLayout mItem01Layout;			//选项1
	@InjectView(R.id.msgmanager_tv_item_01_num)
	private TextView mItem01View;
	@InjectView(R.id.msgmanager_layout_item_02)
	private LinearLayout mItem02Layout;			//选项2
	@InjectView(R.id.msgmanager_tv_item_02_num)
	private TextView mItem02View;					
	@InjectView(R.id.msgmanager_layout_item_03)
	private LinearLayout mItem03Layout;			//选项3
	@InjectView(R.id.msgmanager_tv_item_03_num)
	private TextView mItem03View;					
	@InjectView(R.id.msgmanager_layout_item_04)
	private LinearLayout mItem04Layout;			//选项4
	@InjectView(R.id.msgmanager_tv_item_04_num)
	private TextView mItem04View;					
	
	private String TAG = MessageManagerActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with popActivity in onDestroy so the application's activity manager tracks this
		// page only while it exists.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_message_manager);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		mTitleView.setText("提醒");
		mBackView.setVisibility(View.VISIBLE); 
		// The header's right view gets the settings icon because its click leads to the
		// notification switch page.
		mRightView.setImageResource(R.drawable.icon_setting);
	}
	
	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mItem01Layout.setOnClickListener(this);
		mItem02Layout.setOnClickListener(this);
		mItem03Layout.setOnClickListener(this);
		mItem04Layout.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_right:
			// Uses the base activity's class-based start method; no extras are passed to the
			// settings page.
			startActivity(MessageNoticeActivity.class);
			break;
		case R.id.head_tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	
}
