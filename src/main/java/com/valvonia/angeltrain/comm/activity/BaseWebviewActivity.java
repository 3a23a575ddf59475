/*
 * Shows a web page whose URL and title come from intent extras, with a header that has a back
 * button and a title. loadWebUrlData empties WebView's cookie store and then loads the URL,
 * passing a Cookie header taken from ConfigurationSettings. The refresh event runs that same path
 * again. The hardware back key and the header back button both step back through the WebView
 * history first, and they leave the screen only when there is no history left. The activity is
 * pushed onto the application's activity manager in onCreate and popped in onDestroy.
 */
package com.valvonia.angeltrain.comm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonia.base.common.base.activiy.BaseActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.widget.BaseWebView;
import com.valvonia.main.R;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * webviewactivity，包含网页加载，进度条显示，失败刷新等功能
 */
public class BaseWebviewActivity extends BaseActivity implements View.OnClickListener {
	public static final String WEB_URL = "web_url";
	public static final String WEB_TITLE = "web_title";

	private String TAG = BaseWebviewActivity.class.getSimpleName();
	private String action;
	// -- view
	@InjectView(R.id.head_tv_back)
	private TextView mBackView;
	@InjectView(R.id.head_tv_title)
	private TextView mTitleView;
	@InjectView(R.id.webview)
	private BaseWebView mWebView;
	@InjectView(R.id.head_tv_right)
	private ImageView mRightView;

	// --- varibles
	private String webUrl;
	private String webTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Paired with popActivity in onDestroy, so the manager holds this screen only while it
		// exists.
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_webview);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mRightView.setOnClickListener(this);
		mWebView.setShowLoading(true);
	}

	@Override
	protected void initData() {
		super.initData();
		// 获取界面传过来数据
		webUrl = getIntent().getStringExtra(WEB_URL);
		webTitle = getIntent().getStringExtra(WEB_TITLE);
		action = getIntent().getAction();
		mTitleView.setText(webTitle);
		loadWebUrlData();

	}

	/**
	 * 加载url
	 */
	private void loadWebUrlData() {
		// With no URL the WebView is left untouched.
		if (webUrl != null) {
			// The cookie store is emptied before the load, and the Cookie header built next is
			// sent with the request.
			synCookies(BaseWebviewActivity.this, webUrl);
			Map<String,String> cookieMap = new HashMap<String, String>();
			cookieMap.put("Cookie",ConfigurationSettings.getCookie());
			mWebView.loadUrl(webUrl,cookieMap);
		}

	}

	@Override
	protected void initViewEvents() {
		super.initViewEvents();
		mBackView.setOnClickListener(this);
		mWebView.setOnWebViewEvent(new BaseWebView.OnWebViewEvent() {

			@Override
			public void onWebViewUrlLoad(String url) {

			}

			@Override
			public void onWebViewStart(String url) {

			}

			@Override
			public void onWebViewReceivedError(int errorCode, String description) {

			}

			@Override
			public void onWebViewFinished(String url) {
				// Only for the "关于我们" title: when the page that finishes loading is the agreement
				// page, the header switches to "服务协议", and any other page restores the original
				// title.
				if ("关于我们".equals(webTitle)) {
					if (url.contains("about/copy_agreement")) {
						mTitleView.setText("服务协议");
					} else {
						mTitleView.setText(webTitle);
					}
				}
			}

			@Override
			public void onWebViewRefresh() {
				// A refresh repeats the whole path, clearing cookies and resending the Cookie
				// header, not just a plain reload.
				loadWebUrlData();
			}
		});
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Only the key-down of back is consumed, and only when there is history. All other
				// keys return false so normal handling still runs.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mWebView.canGoBack()) {
							mWebView.goBack(); // goBack()表示返回WebView的上一页面
							ret = true;
						}
					}
				}
				return ret;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_tv_back:

			// Moves back one page while WebView history exists, and closes the activity once it is
			// empty.
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.head_tv_right:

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

	/**
	 * 清空WebView的所有cookie
	 */
	public void synCookies(Context context, String url) {
		// CookieSyncManager must be created before getInstance is called on it below.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeExpiredCookie();
		// After the session and expired cookies are removed, every remaining cookie is removed
		// too, and sync then applies the change.
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	boolean isBack = false;
        // Handles back at the activity level as well, for key events that reach the activity and
        // not the WebView's key listener. Any other case goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) { 
        	mWebView.goBack();  
        	isBack =  true;
        }else{
        	isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }  


}
