package com.valvonia.base.common.http;

import com.loopj.android.http.RequestParams;

/**
 * Request parameters; each request gets its own instance.
 */
public class BaseRequestParams extends RequestParams {

	public static BaseRequestParams getInstance() {
		return new BaseRequestParams();
	}
}
