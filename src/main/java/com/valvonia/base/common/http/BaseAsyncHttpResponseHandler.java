/*
 * Handles a loopj asynchronous HTTP response whose body is JSON wrapped in an ns:return XML
 * element. The body is unwrapped, parsed into the subclass's response type T, and routed to
 * onSuccessTrans or onFailureTrans according to its successful flag. While a request runs, onStart
 * opens a non-cancelable progress dialog through the superclass, and onFinish or onCancel closes
 * it. Transport failures, parse failures and unsuccessful results all end in a toast showing the
 * server's or a resource message, with a generic server error text as the fallback. The stored url
 * is used here only in log lines.
 */
package com.valvonia.base.common.http;

import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseModelVO;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.util.JsonUtil;
import com.valvonia.main.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpResponseException;

public class BaseAsyncHttpResponseHandler<T extends BaseResponseModelVO> extends AsyncHttpResponseHandler {

	private static final String TAG = BaseAsyncHttpResponseHandler.class.getSimpleName();

	private String url;

	private Class<T> responseClass;

	@SuppressWarnings("unchecked")
	public BaseAsyncHttpResponseHandler() {
		// Reads T from the generic superclass, so the handler must be created as a subclass with a
		// concrete type argument, for example an anonymous new
		// BaseAsyncHttpResponseHandler<SomeVO>() {}. A raw or directly created instance has no
		// ParameterizedType superclass, and this cast then throws ClassCastException.
		this.responseClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, " onStart.. url= " + this.url);
		this.progressStart();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		Log.d(TAG, " onFinish.. url= " + this.url);
		this.progressStop();
	}

	@Override
	public void onCancel() {
		super.onCancel();
		Log.d(TAG, " onCancel..  url= " + this.url);
		this.progressStop();
		DialogManager.showToast(R.string.communication_cancel,Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		Log.d(TAG, " onSuccess..  url= " + this.url);
		Log.d(TAG, "content = " + content);
		// The payload is unwrapped before parsing; a body without the ns:return element passes
		// through unchanged.
		String strNewContent = removeXmlElement(content);

		T objResponse = null;
		try {
			objResponse = JsonUtil.fromJson(strNewContent,responseClass);
		} catch (Exception e) {
			// A body that is not valid JSON for T is reported as a failure with no response
			// object, so the generic server error toast is shown.
			this.onFailureTrans(null);
			Log.e(TAG, "onSuccess parseObject error" + strNewContent, e);
			return;
		}
		try {
			// A null result or a false successful flag both go to onFailureTrans, which shows the
			// server's result description. Exceptions thrown by a subclass's onSuccessTrans are
			// caught below and also end in onFailureTrans(null).
			if (objResponse != null && objResponse.getSuccessful()) {
				this.onSuccessTrans(objResponse);
			} else {
				this.onFailureTrans(objResponse);
			}
		} catch (Exception e) {
			this.onFailureTrans(null);
			Log.e(TAG, "onSuccess callback error" + strNewContent, e);
		}
	}

	/**
	 * Keeps the text of the last case-insensitive <ns:return>...</ns:return> match and then strips
	 * the tags, so <soap><ns:return>{"a":1}</ns:return></soap> becomes {"a":1}. The dot does not
	 * cross line breaks, so a payload that spans lines is not matched and is returned as is. A
	 * null input makes the matcher throw; the exception is printed and null is returned.
	 */
	private String removeXmlElement(String strRespone) {
		try {
			Pattern objPattern = Pattern.compile("<ns:return>(.+)</ns:return>", Pattern.CASE_INSENSITIVE);
			Matcher objMatcher = objPattern.matcher(strRespone);
			while (objMatcher.find()) {
				strRespone = objMatcher.group();
			}
			strRespone = strRespone.replace("<ns:return>", "").replace("</ns:return>", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strRespone;
	}

	@Override
	public void onFailure(Throwable th, String content) {
		Log.d(TAG, " onFailure..  http url= " + this.url);
		Log.e(TAG, "error content = \n " + content, th);

		String strCode = null;
		String strMsg = null;

		// These checks are independent. An HTTP status error sets only a code, while refused
		// connections and socket timeouts get a specific resource message; any other error leaves
		// the message null.
		if (th != null) {

			if (th instanceof HttpResponseException) {
				int statusCode = ((HttpResponseException) th).getStatusCode();
				Log.w(TAG, "http status code = " + statusCode);
				strCode = String.valueOf(statusCode);
			}

			if (th instanceof ConnectException) {
				strCode = "nerwork_0001n";
				strMsg = BaseApplication.getInstance().getResources().getString(R.string.communication_fail);
			}

			if (th instanceof SocketTimeoutException) {
				strCode = "nerwork_0002n";
				strMsg = BaseApplication.getInstance().getResources().getString(R.string.communication_timeout);
			}
		}

		super.onFailure(th, content);
		// Only the message reaches the user, because showErrorToast ignores the code. An HTTP
		// status error therefore shows the generic server error text.
		this.showErrorToast(strCode, strMsg);
	}

	public void onSuccessTrans(T responseModelVO) {
		Log.d(TAG, " onSuccessTrans..  ");
	}

	/**
	 * The default failure path uses the server's result description as the toast text. It falls
	 * back to the generic server error text when the response or its description is null, and a
	 * subclass that overrides this method replaces that toast.
	 */
	public void onFailureTrans(T responseModelVO) {

		Log.d(TAG, " onFailureTrans..  responseModelVO = " + responseModelVO);
		String strCode = null;
		String strMsg = null;

		if (responseModelVO != null) {
			strCode = responseModelVO.getResultCode();
			strMsg = responseModelVO.getResultDesc();
		}

		Log.d(TAG, " onFailureTrans..  strCode = " + strCode);
		Log.d(TAG, " onFailureTrans..  strMsg = " + strMsg);

		this.showErrorToast(strCode, strMsg);
	}

	private void showErrorToast(String code, String msg) {
		Resources objRes = BaseApplication.getInstance().getResources();
		
		DialogManager.showToast(msg != null ? msg : objRes.getString(R.string.server_error_common_msg));
	}

	/**
	 * start progress dialog ,not cancel.
	 */
	public void progressStart() {
		this.progressStart(false);
	}

	/**
	 * start progress dialog and setCancelable
	 * 
	 */
	public void progressStart(boolean cancelable) {
		String strTitle = BaseApplication.getInstance().getResources().getString(R.string.dialog_title_info);
		String strInfo = BaseApplication.getInstance().getResources().getString(R.string.connecting);
		// The superclass creates and shows the dialog using the title and connecting text from
		// resources.
		super.progressStart(strTitle, strInfo, cancelable);
	}

	/**
	 * @return the url value
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url value to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
