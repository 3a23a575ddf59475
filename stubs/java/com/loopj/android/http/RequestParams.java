// Replacement for the loopj async-http library's RequestParams, written from this app's callers: string and file parameters, sent as a query, a urlencoded form or a multipart form.
package com.loopj.android.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	protected final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	protected final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public RequestParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		if (key != null) {
			fileParams.put(key, file);
		}
	}

	public void remove(String key) {
		urlParams.remove(key);
		fileParams.remove(key);
	}

	/** A urlencoded form, or a multipart form when files were put. */
	public HttpEntity getEntity() {
		if (fileParams.isEmpty()) {
			try {
				return new UrlEncodedFormEntity(getParamsList(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		final String boundary = UUID.randomUUID().toString().replace("-", "");
		EntityTemplate entity = new EntityTemplate(out -> {
			for (Map.Entry<String, String> param : urlParams.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + param.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			for (Map.Entry<String, File> param : fileParams.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"; filename=\""
						+ param.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				Files.copy(param.getValue().toPath(), out);
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		});
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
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
