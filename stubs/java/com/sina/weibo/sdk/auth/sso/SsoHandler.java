// Stand-in for the Sina Weibo SDK's SsoHandler: the Weibo app is not installed here, so authorize reports an error through the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		AuthInfo.reportNotInstalled(listener);
	}

	/** No Weibo activity ever answers here, so there is nothing to hand over. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
