/*
 * Static facade over one shared BaseAsyncHttpClient. Each send method binds the caller's context
 * to the handler, logs the url and payload, then delegates to the client, and destroyRequests
 * cancels through the same client by context. postByteArrayEntity is the service-call path: it
 * builds the URL from the configured base plus the request's service address and method,
 * serialises the request as JSON bytes and posts them. Proxy setup reads the system default proxy
 * and the WiFi state and configures the shared client, which affects every later request.
 */
package com.valvonia.base.common.http;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.valvonia.base.common.base.http.BaseRequestModelVO;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.util.JsonUtil;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.main.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

/**
 * HttpManager.
 */
public class HttpManager {
    private static final String TAG = HttpManager.class.getSimpleName();

    private static final String REQUEST_KEY = "jsonData";

    private static final String MIME_TYPE_BIN = "application/octet-stream";

    private static final String MIME_TYPE_JSON = "application/json";

    /**
     * One client serves all callers, so proxy and cookie-store changes apply to every request sent
     * after them.
     */
    private static BaseAsyncHttpClient httpClient = new BaseAsyncHttpClient();

    public static void post(Context context, String url, BaseRequestParams params,
        AsyncHttpResponseHandler responseHandler) {
        responseHandler.setNativeContext(context);
        logRequest(url, params);
        httpClient.post(context, url, params, responseHandler);
    }

    public static void postByteArrayEntity(Context context, BaseRequestModelVO requestVO,
        BaseAsyncHttpResponseHandler responseHandler) {
        String strServicesAddress = requestVO.getServicesAddress();
        String strServicesMethod = requestVO.getServicesMethod();

        // A missing address or method aborts before any request, so the handler never starts and
        // no dialog appears, only a failure toast.
        if (StringUtil.isEmpty(strServicesAddress) || StringUtil.isEmpty(strServicesMethod)) {
            Log.w(TAG, "strServicesAddress or strServicesMethod is empty, please check it");
            DialogManager.showToast(R.string.communication_fail);
            return;
        }
        responseHandler.setNativeContext(context);
        // Example: base "B/", address "user" and method "login" give "B/user/login"; no separator
        // is added between the base and the address.
        String strUrl = ConfigurationSettings.getBaseUrl() + strServicesAddress + "/" + strServicesMethod;
        // The handler uses this url only in its log lines.
        responseHandler.setUrl(strUrl);
        String strJson = JsonUtil.toJson(requestVO);
        byte[] b = null;
        // Null or empty JSON sends a zero-length body instead of failing.
        if (strJson == null || "".equals(strJson)) {
            b = new byte[0];
        } else {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            b = strJson.getBytes();
        }
        ByteArrayEntity arrayEntity = new ByteArrayEntity(b);
        // The body is declared as octet-stream even though it holds JSON text.
        post(context, strUrl, arrayEntity, MIME_TYPE_BIN, responseHandler);
    }

    private static void post(Context context, String url, HttpEntity entity, String contentType,
        AsyncHttpResponseHandler responseHandler) {
        responseHandler.setNativeContext(context);
        logRequest(url, entity);
        httpClient.post(context, url, entity, contentType, responseHandler);
    }

    public static void post(Context context, String url, BasicHeader[] headers, HttpEntity entity, String contentType,
        AsyncHttpResponseHandler responseHandler) {
        responseHandler.setNativeContext(context);
        logRequest(url, entity);
        httpClient.post(context, url, headers, entity, contentType, responseHandler);
    }

    public static void get(Context context, String url, BaseRequestParams params,
        AsyncHttpResponseHandler responseHandler) {
        responseHandler.setNativeContext(context);
        logRequest(url, params);
        // This overload resets the cookie store and sends the configured headers; the overload
        // that takes headers does neither.
        httpClient.initCookieStore();
        httpClient.get(context, url, ConfigurationSettings.getHttpHeader(), params, responseHandler);
    }

    public static void get(Context context, String url, BasicHeader[] headers, BaseRequestParams params,
        AsyncHttpResponseHandler responseHandler) {
        responseHandler.setNativeContext(context);
        logRequest(url, params);
        httpClient.get(context, url, headers, params, responseHandler);
    }

    public static void getFile(Context context, String url, BaseRequestParams params,
        BaseFileHttpResponseHandler fileHttpResponseHandler) {
        fileHttpResponseHandler.setNativeContext(context);
        logRequest(url, params);
        // No explicit headers and no cookie-store reset for file downloads.
        httpClient.get(context, url, params, fileHttpResponseHandler);
    }

    /**
     * check if need proxy or not
     * 
     * @param context
     * @return
     */
    public static boolean checkIifNeedProxy(Context context) {
        boolean result = false;
        if (context != null) {
            String proxyHost = Proxy.getDefaultHost();
            // The result is true only for a non-null context with a default proxy host set and
            // WiFi off; a null context gives false.
            boolean isNeedProxy = proxyHost == null ? false : true;
            result = isNeedProxy;
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                result = false;
            }
        }

        return result;
    }

    public static void initProxy(Context nativeContext) {
        boolean needProxy = checkIifNeedProxy(nativeContext);
        // The proxy choice is applied to the shared client, so it affects every caller.
        httpClient.initProxy(needProxy);
    }

    public static void destroyRequests(Context mContext) {
        httpClient.cancelRequests(mContext, true);
    }

    public static void logRequest(String url, Object params) {
        Log.d(TAG, "url: " + url);
        // The payload is logged through its toString, so what appears depends on the params or
        // entity type.
        Log.d(TAG, "params: " + params);
    }

    public static String getRequestKey() {
        return REQUEST_KEY;
    }
}
