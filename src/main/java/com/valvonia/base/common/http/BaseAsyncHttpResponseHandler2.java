/*
 * Handles loopj asynchronous HTTP responses carrying ns:return-wrapped JSON that parses into a
 * BaseResponseJsonModelVO subtype T, and shows its own transparent loading dialog from onStart
 * until onFinish or onCancel. A body that does not parse as T is retried as a BaseErrorVo and
 * passed to onSuccessErrorCode. There, state 301 opens a timeout dialog whose logout option
 * returns to WXEntryActivity, and other states show the server message as a long toast. Parsed
 * responses go to onSuccessTrans or onFailureTrans according to their successful flag, and
 * transport errors end in a connection or timeout toast. progressStart always dismisses the
 * previous dialog through progressStop before building the next.
 */
package com.valvonia.base.common.http;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.valvonia.angeltrain.comm.utils.CustomAlertDialog;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.util.JsonUtil;
import com.valvonia.main.R;
import com.valvonia.main.wxapi.WXEntryActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpResponseException;

public class BaseAsyncHttpResponseHandler2<T extends BaseResponseJsonModelVO> extends AsyncHttpResponseHandler {

	public static final int STATUS_CODE_TIMEOUT = 301;
	private static final String TAG = BaseAsyncHttpResponseHandler2.class.getSimpleName();
	/**
	 * Loading dialog of the current request; progressStart replaces it and progressStop clears it.
	 */
	public Dialog dialog;
	private String url;

	private Class<T> responseClass;

	@SuppressWarnings("unchecked")
	public BaseAsyncHttpResponseHandler2() {
		// T is taken from the generic superclass, so instances must be subclasses with a concrete
		// type argument or this cast throws ClassCastException.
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
		this.progressStop();
	}

	@Override
	public void onCancel() {
		super.onCancel();
		this.progressStop();
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		Log.d(TAG, " onSuccess..  url= " + this.url);
		Log.d(TAG, "content = " + content);
		String strNewContent = removeXmlElement(content);

		T objResponse = null;
		try {
			objResponse = JsonUtil.fromJson(strNewContent,responseClass);
		} catch (Exception e) {
			// A body that is not valid for T is tried as a BaseErrorVo, so server error states,
			// including session expiry, still reach onSuccessErrorCode. Only when that parse also
			// fails does the code fall back to onFailureTrans(null) and the generic toast.
			BaseErrorVo error;
			try {
				error = JsonUtil.fromJson(strNewContent, BaseErrorVo.class);
				this.onSuccessErrorCode(error);
				return;
			} catch (Exception e1) {
				this.onFailureTrans(null);
				Log.e(TAG, "onSuccess parseObject error" + strNewContent, e1);
				return;

			}
		}
		try {
			// Parsed but unsuccessful responses go to onFailureTrans, not onSuccessErrorCode, so a
			// 301 state inside a well-formed T only shows a toast.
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
	 * Keeps the text of the last single-line ns:return match and strips its tags; with no match
	 * the input is returned unchanged.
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

		if (th != null) {

			if (th instanceof HttpResponseException) {
				int statusCode = ((HttpResponseException) th).getStatusCode();
				Log.w(TAG, "http status code = " + statusCode);
				strCode = String.valueOf(statusCode);
			}

			// UnknownHostException is treated like a refused connection. An HTTP status error gets
			// no message and so shows the generic server error text.
			if ((th instanceof ConnectException) || th instanceof UnknownHostException) {
				strMsg = BaseApplication.getInstance().getResources().getString(R.string.communication_fail);
			}

			if (th instanceof SocketTimeoutException) {
				strMsg = BaseApplication.getInstance().getResources().getString(R.string.communication_timeout);
			}
		}

		super.onFailure(th, content);
		// The code is overwritten before display; showErrorToast uses only the message.
		strCode = "";
		this.showErrorToast(strCode, strMsg);
	}

	public void onSuccessTrans(T responseModelVO) {
		Log.d(TAG, " onSuccessTrans..  ");
	}

	/**
	 * Uses the response's state and message. With a null response or a null message, the generic
	 * server error text is shown.
	 */
	public void onFailureTrans(T responseModelVO) {

		Log.d(TAG, " onFailureTrans..  responseModelVO = " + responseModelVO);
		String strCode = null;
		String strMsg = null;

		if (responseModelVO != null) {
			strCode = responseModelVO.getState();
			strMsg = responseModelVO.getMessage();
		}

		Log.d(TAG, " onFailureTrans..  strCode = " + strCode);
		Log.d(TAG, " onFailureTrans..  strMsg = " + strMsg);

		this.showErrorToast(strCode, strMsg);
	}
	
	/**
	 * Handles a server error reply: state 301 opens the timeout dialog, any other non-null state
	 * shows its message as a long toast, and only a null state from the response reaches
	 * showErrorToast. With a null response the state stays empty, so the long-toast branch runs.
	 */
	public void onSuccessErrorCode(BaseErrorVo response) {
		
		Log.d(TAG, " onFailureTrans..  responseModelVO = " + response);
		String strCode = "";
		String strMsg = null;
		
		if (response != null) {
			strCode = response.getState();
			strMsg = response.getMessage();
		}
		// state 301: the session has expired, the user must log in again
		if("301".equalsIgnoreCase(strCode)){
			try {
				// The dialog needs a live context; if the weak reference has been cleared, nothing
				// is shown.
				if(mContextRef.get()!=null){
					CustomAlertDialog.createTimeOutCommDialog(mContextRef.get(), new CustomAlertDialog.OnItemClickListener() {
						@Override
						public void onItemViewClickListener(int position) {
							// Only the option at position 1 acts. It pops all activities through
							// ActivityManager, clears the stored user data, sets login status "0",
							// starts WXEntryActivity from the same context and sets
							// UserConstants.isInterfaceTimeOut.
							if (position == 1)//退出登录
							{
								ActivityManager.getScreenManager().popAllActivity();
								ConfigurationSettings.cleanExitUserInformation();
								ConfigurationSettings.setUserLoginStatus("0");
								Intent intent = new Intent(mContextRef.get(),WXEntryActivity.class);
								mContextRef.get().startActivity(intent);
								UserConstants.isInterfaceTimeOut = true;
							}
						}
					},"登录超时,请重新登录");
				}
				
			} catch (Exception e) {
				// Only failures while creating the dialog are caught here; the logout steps run
				// later in the click callback, outside this try.
				e.printStackTrace();
			}
		}
		else if(strCode!=null){
			DialogManager.showLongToast(strMsg);
		}
		else
			this.showErrorToast(strCode, strMsg);
	}

	private void showErrorToast(String code, String msg) {
		Resources objRes = BaseApplication.getInstance().getResources();
		
		DialogManager.showToast(msg != null ? msg : objRes.getString(R.string.server_error_common_msg));
	}

	/**
	 * start progress dialog, cancelable.
	 */
	public void progressStart() {
		this.progressStart(true);
	}

	/**
	 * start progress dialog and setCancelable
	 *
	 */
	public void progressStart(boolean cancelable) {
		try {
			// progressStop always leaves dialog null, so the check below always passes and every
			// call builds a new dialog from the current context. Any failure while building or
			// showing it is printed and ignored.
			progressStop();
			if (dialog == null) {
				dialog = new Dialog(mContextRef.get(), R.style.TRANSDIALOG);
				dialog.setContentView(R.layout.dialog_trans_loading);
				dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				dialog.setCancelable(cancelable);
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void progressStop() {
		// Dismiss errors are only logged. The field is cleared both in the finally block and after
		// the check, so it is null on every exit.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Log.w("AsyncHttpResponseHandler", "dismiss error", e);
			} finally {
				dialog = null;
			}
		}
		dialog = null;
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
