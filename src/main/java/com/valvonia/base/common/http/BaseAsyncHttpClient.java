package com.valvonia.base.common.http;

import android.net.Proxy;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.impl.client.BasicCookieStore;

/**
 * The client HttpManager shares: AsyncHttpClient plus a cookie store reset and the system proxy.
 */
public class BaseAsyncHttpClient extends AsyncHttpClient {

	/**
	 * Starts a fresh, empty cookie store, so no cookie of an earlier reply is sent again.
	 */
	public void initCookieStore() {
		setCookieStore(new BasicCookieStore());
	}

	/**
	 * Routes requests through the system's default proxy when needed, else directly.
	 */
	@SuppressWarnings("deprecation")
	public void initProxy(boolean needProxy) {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		if (needProxy && host != null && port > 0) {
			setProxy(host, port);
		} else {
			clearProxy();
		}
	}
}
