package com.valvonia.angeltrain.setting.activity;

import android.os.Bundle;

import com.valvonia.angeltrain.setting.Fragment.BabySpaceFragment;
import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.main.R;

/**
 * 个人中心 "我的": hosts BabySpaceFragment, which draws the header and does the rest.
 */
public class MyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().getActivityManager().pushActivity(this);// 加入堆栈
		// After a recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			replaceFragment(R.id.my_fragment_container, new BabySpaceFragment());
		}
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_my);
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().getActivityManager().popActivity(this);// 移除堆栈
		super.onDestroy();
	}
}
