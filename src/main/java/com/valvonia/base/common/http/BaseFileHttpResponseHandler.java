/*
 * Downloads a response into a local file path while a horizontal, non-cancelable progress dialog
 * tracks the download. onStart opens the dialog, onSuccessProgress advances it and onFinish closes
 * it. Failures log the HTTP status code when there is one and otherwise defer to the library
 * handler. The dialog lives in the inherited progressDialog field.
 */
package com.valvonia.base.common.http;

import android.app.ProgressDialog;
import android.util.Log;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.main.R;
import com.loopj.android.http.FileHttpResponseHandler;

import java.io.File;

import org.apache.http.client.HttpResponseException;

public class BaseFileHttpResponseHandler extends FileHttpResponseHandler {

    private static final String TAG = BaseFileHttpResponseHandler.class.getSimpleName();

    /**
     * @param filePath path of where to save the file locally
     */
    public BaseFileHttpResponseHandler(String filePath) {
        super(filePath);
    }

    @Override
    public void onStart() {
        Log.d(TAG, " onStart..  mFilePath= " + super.mFilePath);
        super.onStart();
        // Opens the dialog after the library's own start handling has run.
        progressStart();
    }

    @Override
    public void onFinish() {
        Log.d(TAG, " onFinish..  mFilePath= " + super.mFilePath);
        super.onFinish();
        progressStop();
    }

    @Override
    public void onSuccess(File file) {
        Log.d(TAG, " onSuccess..  mFilePath= " + super.mFilePath);
        super.onSuccess(file);
    }

    @Override
    protected void onSuccessProgress(int progress) {
        Log.d(TAG, " onSuccessProgress..   progress= " + progress + "  mFilePath= " + super.mFilePath);
        super.onSuccessProgress(progress);
        // Relies on progressStart having created progressDialog; the value is written as is,
        // against ProgressDialog's default maximum of 100.
        progressDialog.setProgress(progress);
    }

    @Override
    public void onFailure(Throwable error, File file) {
        Log.d(TAG, " onFailure..  mFilePath " + super.mFilePath);
        // Only HTTP status errors add a logged code; all errors still reach the library handler
        // unchanged.
        if (error != null && error instanceof HttpResponseException) {
            int statusCode = ((HttpResponseException) error).getStatusCode();
            Log.w(TAG, "http status code = " + statusCode);
        }
        super.onFailure(error, file);
    }

    public void progressStart() {
        String strTitle = BaseApplication.getInstance().getResources()
            .getString(R.string.dialog_title_info_update_client_version);
        String strInfo = BaseApplication.getInstance().getResources()
            .getString(R.string.dialog_title_info_downloading);
        progressStart(strTitle, strInfo);
    }

    /**
     * 
     * @see com.loopj.android.http.AsyncHttpResponseHandler#progressStart(java.lang.String, java.lang.String,
     *      boolean)
     */
    @Override
    public void progressStart(String title, String message, boolean cancelable) {
        // Any earlier dialog is dismissed before a new one replaces the reference.
        super.progressStop();
        try {
            super.progressDialog = new ProgressDialog(mContextRef.get());
            super.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置水平进度条
            super.progressDialog.setTitle(title);
            super.progressDialog.setMessage(message);
            super.progressDialog.setIcon(R.drawable.ic_launcher);
            super.progressDialog.setIndeterminate(false);
            super.progressDialog.setProgress(0);
            // The cancelable argument is not used: the download dialog always ignores the back
            // key.
            super.progressDialog.setCancelable(false);
            super.progressDialog.show();
        } catch (Exception e) {
            Log.w("AsyncHttpResponseHandler", "progressStart error", e);
        }
    }
}
