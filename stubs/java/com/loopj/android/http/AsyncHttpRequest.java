// Part of the loopj async-http replacement, written from this app's callers: one request run on the client's thread pool, ended exactly once by a result or a cancel.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.CloseableHttpClient;

class AsyncHttpRequest implements Runnable {
	private final CloseableHttpClient mClient;
	private final HttpRequestBase mRequest;
	private final String mUrl;
	private final HttpClientContext mContext;
	private final AsyncHttpResponseHandler mHandler;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final AtomicBoolean mDone = new AtomicBoolean();
	private volatile Future<?> mFuture;

	AsyncHttpRequest(CloseableHttpClient client, HttpRequestBase request, String url, HttpClientContext context, AsyncHttpResponseHandler handler) {
		mClient = client;
		mRequest = request;
		mUrl = url;
		mContext = context;
		mHandler = handler;
	}

	void start(ExecutorService pool) {
		mMainHandler.post(mHandler::onStart);
		mFuture = pool.submit(this);
	}

	@Override
	public void run() {
		if (mDone.get()) {
			return;
		}
		try {
			mRequest.setURI(URI.create(mUrl));
			try (CloseableHttpResponse response = mClient.execute(mRequest, mContext)) {
				mHandler.handleResponse(this, response);
			}
		} catch (Exception | LinkageError e) {
			// LinkageError: a few org.apache.http classes inside android.jar shadow HttpClient's own.
			mHandler.handleError(this, e);
		}
	}

	boolean isDone() {
		return mDone.get();
	}

	/** Posts an intermediate callback (progress) while the request is still running. */
	void post(Runnable callback) {
		if (!mDone.get()) {
			mMainHandler.post(callback);
		}
	}

	/** Posts the final callback followed by onFinish, unless the request has already ended. */
	void complete(final Runnable callback) {
		if (mDone.compareAndSet(false, true)) {
			mMainHandler.post(() -> {
				callback.run();
				mHandler.onFinish();
			});
		}
	}

	void cancel(boolean mayInterruptIfRunning) {
		if (mDone.compareAndSet(false, true)) {
			mRequest.abort();
			Future<?> future = mFuture;
			if (future != null) {
				future.cancel(mayInterruptIfRunning);
			}
			mMainHandler.post(mHandler::onCancel);
		}
	}
}
