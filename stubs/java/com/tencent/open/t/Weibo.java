// Stand-in for the QQ SDK's Tencent Weibo API: the QQ app is not installed here, so a post reports an error through the listener.
package com.tencent.open.t;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class Weibo {

	public Weibo(Context context, QQToken token) {
	}

	public void sendText(String content, IUiListener listener) {
		Tencent.reportNotInstalled(listener);
	}

	public void sendPicText(String content, String imagePath, IUiListener listener) {
		Tencent.reportNotInstalled(listener);
	}
}
