// Replacement for the loopj async-http library's AsyncHttpResponseHandler, in the modified form this app's handlers subclass (native context, progress dialog, cancel callback); callbacks run on the main looper.
package com.loopj.android.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

public class AsyncHttpResponseHandler {
	private static final String TAG = "AsyncHttpResponseHandler";

	protected WeakReference<Context> mContextRef = new WeakReference<Context>(null);

	protected ProgressDialog progressDialog;

	public void setNativeContext(Context context) {
		mContextRef = new WeakReference<Context>(context);
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onCancel() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	public void progressStart(String title, String message) {
		progressStart(title, message, false);
	}

	/** Shows an indeterminate progress dialog over the native context when it is a live activity. */
	public void progressStart(String title, String message, boolean cancelable) {
		progressStop();
		Context context = mContextRef.get();
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		try {
			progressDialog = ProgressDialog.show(context, title, message, true, cancelable);
		} catch (Exception e) {
			Log.w(TAG, "progressStart error", e);
		}
	}

	public void progressStop() {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				Log.w(TAG, "progressStop error", e);
			}
			progressDialog = null;
		}
	}

	/** Worker thread: reads the response and hands the outcome to the main looper. */
	void handleResponse(AsyncHttpRequest request, HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		final String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
		final StatusLine status = response.getStatusLine();
		if (status.getStatusCode() >= 300) {
			request.complete(() -> onFailure(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), body));
		} else {
			request.complete(() -> onSuccess(body));
		}
	}

	/** Worker thread: the request could not be made or read. */
	void handleError(AsyncHttpRequest request, final Throwable error) {
		request.complete(() -> onFailure(error, null));
	}
}
