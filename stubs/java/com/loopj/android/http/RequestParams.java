// Replacement for the loopj async-http library's RequestParams, written from this app's callers: string parameters, sent as a query or a urlencoded form.
package com.loopj.android.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	protected final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** A urlencoded form. */
	public HttpEntity getEntity() {
		try {
			return new UrlEncodedFormEntity(getParamsList(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	protected List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> param : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		return list;
	}

	/** The string parameters as a urlencoded query, e.g. a=1&b=x%20y. */
	@Override
	public String toString() {
		return URLEncodedUtils.format(getParamsList(), "UTF-8");
	}
}
