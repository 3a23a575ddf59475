/*
 * Wraps the async HTTP callback lifecycle so that a loading dialog appears when a request starts
 * and is dismissed when it finishes or is cancelled, and every failure path ends in a toast. A
 * successful body is unwrapped from an ns:return element and parsed as JSON into the response type
 * taken from the subclass's type argument. The parsed object is handed to onSuccessTrans, and
 * parse failures go to onFailureTrans. Subclasses override onSuccessTrans and, if they need to,
 * the failure hooks. The url is used only for logging and is set by callers such as
 * HttpManager.postByteArrayEntity.
 */
package com.valvonia.base.common.http;

import android.app.Dialog;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.dialog.DialogManager;
import com.valvonia.base.common.util.JsonUtil;
import com.valvonia.main.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpResponseException;

/**
 * the class is HTTP Asynchronous handler,
 *
 */
public class BaseAsyncHttpResponseHandler4<T extends BaseResponseJsonModelVO> extends AsyncHttpResponseHandler {

    private static final String TAG = BaseAsyncHttpResponseHandler4.class.getSimpleName();
    /**
     * The handler's one loading dialog; progressStop always resets it to null, so each
     * progressStart builds a new one.
     */
    protected Dialog dialog;
    /**
     * Resolved once in the constructor and used by onSuccess as the JSON target type.
     */
    private Class<T> responseClass;
    private String url;

    /**
     * The handler must be created as a subclass that names a concrete type, e.g. new
     * BaseAsyncHttpResponseHandler4<SomeVO>() {}; creating this class directly, or through a
     * subclass that stays generic, makes the cast to ParameterizedType or to Class throw
     * ClassCastException.
     */
    public BaseAsyncHttpResponseHandler4() {
        super();
        // Resolves the response class from the subclass's generic type argument
        this.responseClass = (Class<T>) ((ParameterizedType) getClass()
            .getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, " onStart.. url= " + url);
        // Paired with the progressStop in onFinish; this overload makes the dialog cancelable.
        progressStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        Log.d(TAG, " onFinish.. url= " + url);
        progressStop();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        Log.d(TAG, " onCancel..  url= " + this.url);
        progressStop();
        // show toast when the api call is cancelled
        DialogManager.showToast(R.string.communication_cancel, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        Log.d(TAG, " onSuccess..  url= " + this.url);
        Log.d(TAG, "content = " + content);
        // Example: a body of <x><ns:return>{"a":1}</ns:return></x> becomes {"a":1} before parsing.
        String strNewContent = removeXmlElement(content);
        try {
            T objResponse = JsonUtil.fromJson(strNewContent, this.responseClass);
            onSuccessTrans(objResponse);
        } catch (Exception e) {
            // Reached by a parse error and also by any exception thrown from a subclass's
            // onSuccessTrans; the null VO carries no message, so the user sees the generic server
            // error text.
            onFailureTrans(null);
        }
    }

    /**
     * Strips the surrounding ns:return element from the response.
     */
    private String removeXmlElement(String strRespone) {
        try {
            // The dot does not match line breaks, so only a one-line wrapper is found; with no
            // match the body passes through apart from tag removal, and a null body throws inside
            // matcher, which the catch absorbs, returning null.
            Pattern objPattern = Pattern.compile("<ns:return>(.+)</ns:return>", Pattern.CASE_INSENSITIVE);
            Matcher objMatcher = objPattern.matcher(strRespone);
            while (objMatcher.find()) {
                // With several wrappers the last match wins; group() still includes the tags,
                // which the next step strips.
                strRespone = objMatcher.group();
            }
            strRespone = strRespone.replace("<ns:return>", "").replace("</ns:return>", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRespone;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        Log.d(TAG, " onFailure..  http url= " + this.url);
        Log.e(TAG, "error content = \n " + content, error);
        // Connect and unknown-host errors pick communication_fail, timeouts pick
        // communication_timeout, and anything else stays null so showErrorToast falls back to the
        // generic server error text.
        String strMsg = null;
        if (error != null) {
            if (error instanceof HttpResponseException) {
                int statusCode = ((HttpResponseException) error).getStatusCode();
                // The status code is only logged, never shown to the user.
                Log.w(TAG, "http status code = " + statusCode);
            }
            if (error instanceof ConnectException || error instanceof UnknownHostException) {
                strMsg = BaseApplication.getInstance().getResources().getString(R.string.communication_fail);
            }
            if (error instanceof SocketTimeoutException) {
                strMsg = BaseApplication.getInstance().getResources().getString(R.string.communication_timeout);
            }
        }
        super.onFailure(error, content);
        // showErrorToast does not display the code, so an empty string is enough here.
        String strCode = "";
        showErrorToast(strCode, strMsg);
    }

    public void onSuccessTrans(T responseModelVO) {
        // The base version only logs, so a subclass that does not override it discards the parsed
        // response.
        Log.d(TAG, " onSuccessTrans..  ");
    }

    public void onFailureTrans(T responseModelVO) {
        Log.d(TAG, " onFailureTrans..  responseModelVO = " + responseModelVO);
        String strCode = null;
        String strMsg = null;
        // A null VO, or a VO without a message, both end in the generic server error text.
        if (responseModelVO != null) {
            strCode = responseModelVO.getState();
            strMsg = responseModelVO.getMessage();
        }
        Log.d(TAG, " onFailureTrans..  strCode = " + strCode);
        Log.d(TAG, " onFailureTrans..  strMsg = " + strMsg);
        showErrorToast(strCode, strMsg);
    }

    public void onSuccessErrorCode(BaseErrorVo response) {
        Log.d(TAG, " onFailureTrans..  responseModelVO = " + response);
        String strCode = null;
        String strMsg = null;
        if (response != null) {
            strCode = response.getState();
            strMsg = response.getMessage();
        }
        // Any non-null state shows the server's message as a long toast; the generic fallback
        // applies only when the state is null.
        if (strCode != null) {
            DialogManager.showLongToast(strMsg);
        } else {
            showErrorToast(strCode, strMsg);
        }
    }

    private void showErrorToast(String code, String msg) {
        Resources objRes = BaseApplication.getInstance().getResources();
        // only the msg is shown
        if (msg == null) {
            msg = objRes.getString(R.string.server_error_common_msg);
        }
        DialogManager.showToast(msg);
    }

    public void progressStart() {
        progressStart(true);
    }

    public void progressStart(boolean cancelable) {
        try {
            // Dismissing and clearing any earlier dialog first means the new dialog always takes
            // the cancelable flag passed here.
            progressStop();
            if (this.dialog == null) {
                this.dialog = new Dialog(mContextRef.get(), R.style.TRANSDIALOG);
                this.dialog.setContentView(R.layout.dialog_trans_loading);
                this.dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                this.dialog.setCancelable(cancelable);
            }
            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
        } catch (Exception e) {
            // A failure here, such as a context that can no longer host a window, only loses the
            // dialog and never the request.
            e.printStackTrace();
        }

    }

    @Override
    public void progressStop() {
        // Only a showing dialog is dismissed, and a dismiss error is logged instead of thrown so a
        // torn-down window cannot crash the callback.
        if (this.dialog != null && this.dialog.isShowing()) {
            try {
                this.dialog.dismiss();
            } catch (Exception e) {
                Log.w("AsyncHttpResponseHandler", "dismiss error", e);
            } finally {
                this.dialog = null;
            }
        }
        // Clears the reference also when the dialog existed but was never shown.
        this.dialog = null;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url
     *            the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
