/*
 * Handles loopj asynchronous requests by unwrapping ns:return-wrapped JSON, parsing it into the
 * subclass's type T and dispatching it, with no progress dialog or toast of its own. Successful
 * responses go to onSuccessTrans. Parsed but unsuccessful ones, and bodies that only parse as
 * BaseErrorVo, go to onSuccessErrorCode, whose only action is the state 301 session-timeout dialog
 * with its logout option. Unparseable bodies, a null result and exceptions from the callbacks go
 * to onFailureTrans, which is empty here, and transport failures are only logged. Any user
 * feedback therefore comes from subclasses overriding these hooks.
 */
package com.valvonia.base.common.http;

import android.content.Intent;
import android.util.Log;

import com.valvonia.angeltrain.comm.utils.CustomAlertDialog;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.util.JsonUtil;
import com.valvonia.base.common.util.LogUtils;
import com.valvonia.main.wxapi.WXEntryActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseAsyncHttpResponseHandler3<T extends BaseResponseJsonModelVO> extends AsyncHttpResponseHandler {

	public static final int STATUS_CODE_TIMEOUT = 301;
	private static final String TAG = BaseAsyncHttpResponseHandler3.class.getSimpleName();
	private String url;

	private Class<T> responseClass;

	@SuppressWarnings("unchecked")
	public BaseAsyncHttpResponseHandler3() {
		// T is taken from the generic superclass, so instances must be subclasses with a concrete
		// type argument or this cast throws ClassCastException.
		this.responseClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.d(TAG, " onStart.. url= " + this.url);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		LogUtils.d(TAG, " onFinish.. url= " + this.url);
	}

	@Override
	public void onCancel() {
		super.onCancel();
		LogUtils.d(TAG, " onCancel..  url= " + this.url);
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		LogUtils.d(TAG, " onSuccess..  url= " + this.url);
		LogUtils.d(TAG, "content = " + content);
		String strNewContent = removeXmlElement(content);

		T objResponse = null;
		try {
			objResponse = JsonUtil.fromJson(strNewContent, this.responseClass);
		} catch (Exception e) {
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
			// Unlike BaseAsyncHttpResponseHandler2, a parsed but unsuccessful T is passed to
			// onSuccessErrorCode, so a 301 state here also opens the timeout dialog.
			if (objResponse != null) {
				if (objResponse.getSuccessful()) {
					this.onSuccessTrans(objResponse);
				} else {
					this.onSuccessErrorCode(objResponse);
				}
			} else {
				// A parse that returns null is treated as a failure.
				this.onFailureTrans(null);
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
		LogUtils.d(TAG, " onFailure..  http url= " + this.url);
		Log.e(TAG, "error content = \n " + content, th);
		// Transport failures are logged and passed to the superclass; no message is shown here.
		super.onFailure(th, content);
	}

	public void onSuccessTrans(T responseModelVO) {
		LogUtils.d(TAG, " onSuccessTrans..  ");
	}

	/**
	 * Empty hook, so failures are silent unless a subclass overrides it.
	 */
	public void onFailureTrans(T responseModelVO) {
	}

	/**
	 * Takes BaseResponseJsonModelVO so that both a BaseErrorVo and an unsuccessful T can be
	 * passed. Only state 301 has an effect; any other state, or a null response that leaves the
	 * state empty, is ignored here.
	 */
	public void onSuccessErrorCode(BaseResponseJsonModelVO response) {

		Log.d(TAG, " onSuccessErrorCode..  responseModelVO = " + response);
		String strCode = "";
		String strMsg = null;

		if (response != null) {
			strCode = response.getState();
			strMsg = response.getMessage();
		}
		// state 301: the session has expired, the user must log in again
		if ("301".equalsIgnoreCase(strCode)) {
			try {
				// The dialog needs a live context; if the weak reference has been cleared, nothing
				// is shown.
				if (mContextRef.get() != null) {
					CustomAlertDialog.createTimeOutCommDialog(mContextRef.get(), new CustomAlertDialog.OnItemClickListener() {
						@Override
						public void onItemViewClickListener(int position) {
							// Only position 1 acts: it resets the activities and stored user data,
							// sets login status "0", starts WXEntryActivity and sets the global
							// timeout flag.
							if (position == 1)// 退出登录
							{
								ActivityManager.getScreenManager().popAllActivity();
								ConfigurationSettings.cleanExitUserInformation();
								ConfigurationSettings.setUserLoginStatus("0");
								Intent intent = new Intent(mContextRef.get(), WXEntryActivity.class);
								mContextRef.get().startActivity(intent);
								UserConstants.isInterfaceTimeOut = true;
							}
						}
					}, "登录超时,请重新登录");
				}

			} catch (Exception e) {
				// Only dialog creation is covered here; the logout steps run later in the click
				// callback.
				e.printStackTrace();
			}
		}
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
