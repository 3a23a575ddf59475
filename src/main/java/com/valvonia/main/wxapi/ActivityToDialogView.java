/*
 * Shows a dialog-styled screen whose text depends on the "from" intent extra; for "loginout" it
 * warns that the account signed in on another device. onCreate inflates the layout, then initView
 * looks up the views, then initData binds the button and sets the text; initData needs the views,
 * so that order matters. In the "loginout" case, pressing the button restarts push work, pops
 * every tracked activity, clears the stored login user and status, and opens MainActivity. The
 * back key is swallowed, so the button is the only way out.
 */
package com.valvonia.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.util.Utils;
import com.valvonia.main.MainActivity;
import com.valvonia.main.R;

/**
 * 从activity跳转到dialogview 
 */
public class ActivityToDialogView extends Activity implements
		View.OnClickListener {
	private TextView titleView,messageView,messageView02,leftBtn;
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_loginout);
        initView();
        initData();
	}
	
	
	
	
	
	private void initView(){
		titleView = (TextView)findViewById(R.id.at_dialog_title);
		messageView = (TextView)findViewById(R.id.at_dialog_message);
		messageView02 = (TextView)findViewById(R.id.at_dialog_message02);
		leftBtn = (TextView)findViewById(R.id.at_dialog_negativebutton);
	}
	
	private void initData(){
		leftBtn.setOnClickListener(this);
		// Only the value "loginout" changes the text; any other value keeps the layout's default
		// text, and the button then does nothing.
		from = this.getIntent().getStringExtra("from");
		if(from.equals("loginout")){
			titleView.setText("提示");
			messageView.setText("此账号已在其他设备登录！");
			messageView02.setText("如非本人登录,建议您重置密码");
			leftBtn.setText("确定");
		}
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.at_dialog_negativebutton:
			if(from.equals("loginout")){
				try {
					PushManager.startWork(getApplicationContext(),
							0,
							Utils.getMetaValue(this, "api_key"));
					ActivityManager.getScreenManager().popAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The try covers only the push and activity-stack calls, so the logout state is
				// still cleared when either of them throws.
				ConfigurationSettings.setCurrentLoginUser(null);
				ConfigurationSettings.setUserLoginStatus("0");
				Intent intent = new Intent(ActivityToDialogView.this,MainActivity.class);
				ActivityToDialogView.this.startActivity(intent);
				this.finish();
				
			}
			
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for BACK consumes the key, so the dialog cannot be dismissed that way;
		// every other key is reported as unhandled.
		return keyCode==KeyEvent.KEYCODE_BACK;
	}
}
