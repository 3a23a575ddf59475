/*
 * Shows the "my collections" menu with three rows: favorited books, posts and recipes. Each row
 * opens the same CollectionsModel screen, passing a "param_type" extra that selects which kind of
 * favorites it lists, and the back button closes the page. The activity adds itself to the
 * application's activity manager in onCreate and removes itself in onDestroy. initData loads
 * nothing, and the count text views are injected but never written here.
 */
package com.valvonia.angeltrain.setting.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.main.R;

import roboguice.inject.InjectView;

/**
 * 功能：我的收藏
 */
@SuppressLint("UseSparseArrays")
public class MyCollectionsActivity extends BaseActivity implements View.OnClickListener{
	
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;					//返回
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;					//主头部信息
	
	@InjectView(R.id.mycollection_layout_item_01)
	private LinearLayout mItem01Layout;			//选项1-我收藏的图书
	@InjectView(R.id.mycollection_tv_item_01_num)
	private TextView mItem01View;
	
	@InjectView(R.id.mycollection_layout_item_02)
	private LinearLayout mItem02Layout;			//选项2-收藏的帖子
	@InjectView(R.id.mycollection_tv_item_02_num)
	private TextView mItem02View;					

	@InjectView(R.id.mycollection_layout_item_03)
	private LinearLayout mItem03Layout;			//选项3-收藏的食谱
	@InjectView(R.id.mycollection_tv_item_03_num)
	private TextView mItem03View;					
	
	private String TAG = MyCollectionsActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this page with the application's activity manager; onDestroy pops it again.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}
	
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_mycollection);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		mTitleView.setText("我的收藏");
	}
	
	@Override
	protected void initData() {
		super.initData();
		
	}
	
	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		mItem01Layout.setOnClickListener(this);
		mItem02Layout.setOnClickListener(this);
		mItem03Layout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycollection_layout_item_01:
			// All three rows open the same CollectionsModel screen; only the "param_type" value
			// differs (BookType, PostType or FoodType), so a new collection type needs a matching
			// constant there and a new case here.
			Intent intent = new Intent(this, CollectionsModel.class);
			intent.putExtra("param_type", CollectionsModel.BookType);
			startActivity(intent);
			break;
		case R.id.mycollection_layout_item_02:
			Intent intent2 = new Intent(this, CollectionsModel.class);
			intent2.putExtra("param_type", CollectionsModel.PostType);
			startActivity(intent2);
			break;
		case R.id.mycollection_layout_item_03:
			Intent intent3 = new Intent(this, CollectionsModel.class);
			intent3.putExtra("param_type", CollectionsModel.FoodType);
			startActivity(intent3);
			break;
		case R.id.head_tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Popped before super.onDestroy, mirroring the push in onCreate.
		BaseApplication.getInstance().getActivityManager().popActivity(this);
		super.onDestroy();
	}
	
}
