// Replacement for the loopj async-http library's AsyncHttpClient, written from this app's callers: real GET/POST through Apache HttpClient 4.5 on a thread pool, with cookies, a timeout, a proxy and cancel by context.
package com.loopj.android.http;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

public class AsyncHttpClient {
	private static final int DEFAULT_MAX_CONNECTIONS = 10;
	private static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;

	/**
	 * Threads are daemons, unlike the non-daemon threads of loopj's default cached pool, so a
	 * request still running never keeps the JVM from exiting.
	 */
	private static final ExecutorService sThreadPool = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "AsyncHttpClient");
		thread.setDaemon(true);
		return thread;
	});

	private final CloseableHttpClient mHttpClient;
	private final Map<Context, List<AsyncHttpRequest>> mRequestMap = new WeakHashMap<Context, List<AsyncHttpRequest>>();
	private volatile CookieStore mCookieStore = new BasicCookieStore();
	private HttpHost mProxy;

	public AsyncHttpClient() {
		// An explicit registry keeps HttpClient off its SSLConnectionSocketFactory, whose hostname
		// verifiers clash with the legacy org.apache.http.conn.ssl classes inside android.jar.
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", new TlsSocketFactory()).build();
		PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(registry);
		connectionManager.setMaxTotal(DEFAULT_MAX_CONNECTIONS);
		connectionManager.setDefaultMaxPerRoute(DEFAULT_MAX_CONNECTIONS);
		mHttpClient = HttpClientBuilder.create().setConnectionManager(connectionManager).build();
	}

	public void setCookieStore(CookieStore cookieStore) {
		mCookieStore = cookieStore;
	}

	public void setProxy(String hostname, int port) {
		mProxy = new HttpHost(hostname, port);
	}

	public void clearProxy() {
		mProxy = null;
	}

	public void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		get(context, url, null, params, responseHandler);
	}

	public void get(Context context, String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		sendRequest(context, new HttpGet(), getUrlWithQueryString(url, params), headers, null, responseHandler);
	}

	public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		post(context, url, null, params == null ? null : params.getEntity(), null, responseHandler);
	}

	public void post(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		post(context, url, null, entity, contentType, responseHandler);
	}

	public void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		HttpPost request = new HttpPost();
		if (entity != null) {
			request.setEntity(entity);
		}
		sendRequest(context, request, url, headers, contentType, responseHandler);
	}

	/** Cancels the requests started with this context that have not ended; each gets onCancel. */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		List<AsyncHttpRequest> requests;
		synchronized (mRequestMap) {
			requests = mRequestMap.remove(context);
		}
		if (requests != null) {
			for (AsyncHttpRequest request : requests) {
				request.cancel(mayInterruptIfRunning);
			}
		}
	}

	protected void sendRequest(Context context, HttpRequestBase request, String url, Header[] headers, String contentType, AsyncHttpResponseHandler responseHandler) {
		if (headers != null) {
			for (Header header : headers) {
				request.addHeader(header);
			}
		}
		if (contentType != null) {
			request.setHeader("Content-Type", contentType);
		}
		request.setConfig(RequestConfig.custom().setConnectTimeout(DEFAULT_SOCKET_TIMEOUT).setSocketTimeout(DEFAULT_SOCKET_TIMEOUT)
				.setConnectionRequestTimeout(DEFAULT_SOCKET_TIMEOUT).setProxy(mProxy).build());
		HttpClientContext httpContext = HttpClientContext.create();
		httpContext.setCookieStore(mCookieStore);
		AsyncHttpRequest asyncRequest = new AsyncHttpRequest(mHttpClient, request, url, httpContext, responseHandler);
		if (context != null) {
			synchronized (mRequestMap) {
				List<AsyncHttpRequest> requests = mRequestMap.get(context);
				if (requests == null) {
					requests = new ArrayList<AsyncHttpRequest>();
					mRequestMap.put(context, requests);
				}
				requests.removeIf(AsyncHttpRequest::isDone);
				requests.add(asyncRequest);
			}
		}
		asyncRequest.start(sThreadPool);
	}

	/** TLS through the JDK's default socket factory, checking the host name against the certificate. */
	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket plain = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				plain.bind(localAddress);
			}
			plain.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			ssl.startHandshake();
			return ssl;
		}
	}

	public static String getUrlWithQueryString(String url, RequestParams params) {
		String query = params == null ? null : params.toString();
		if (url == null || query == null || query.isEmpty()) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}
}
