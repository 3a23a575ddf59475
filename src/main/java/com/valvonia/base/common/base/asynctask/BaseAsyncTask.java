/*
 * Runs a subclass's background work and sends its outcome to a success or failure callback on the
 * UI thread, optionally with a modal progress dialog in the meantime. doInBackground wraps
 * doInBackgroundInner so that a thrown exception becomes an error result instead of escaping.
 * onPostExecute then picks onPostExecuteSuccess or onPostExecuteFailure and closes the dialog
 * afterwards. onPreExecute opens the dialog over BaseApplication's current activity, and
 * onPostExecute or onCancelled(result) closes it. Both steps do nothing unless the task was built
 * with the show-dialog flag set to true.
 */
package com.valvonia.base.common.base.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.main.R;

/**
 * 异步操作任务基类
 * 
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, BaseAsyncTaskResult<Result>> {

    private final static String TAG = BaseAsyncTask.class.getSimpleName();

    /**
     * The dialog currently shown for this task; closeDialog sets it back to null after dismissing
     * it.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Fixed at construction; when false, openDialog and closeDialog return without touching any
     * dialog, which is the default from the no-argument constructor.
     */
    private boolean isShowDialogFlag;

    public BaseAsyncTask() {
        this(false);
    }

    public BaseAsyncTask(boolean isShowDialogFlag) {
        this.isShowDialogFlag = isShowDialogFlag;
    }

    protected abstract BaseAsyncTaskResult<Result> doInBackgroundInner(Params... params) throws Exception;

    @Override
    protected BaseAsyncTaskResult<Result> doInBackground(Params... params) {
        BaseAsyncTaskResult<Result> result;
        try {
            // An exception from the subclass is logged and wrapped in a result, so onPostExecute
            // sees an error result rather than the task failing on the worker thread.
            result = doInBackgroundInner(params);
        } catch (Exception e) {
            Log.e(TAG, "doInBackgroundInner error ", e);
            result = new BaseAsyncTaskResult<Result>(e);
        }
        return result;
    }
    
    protected void onPostExecuteFailure() {
        Log.w(TAG, "onPostExecuteFailure..");
    }

    /**
     * 操作成功时间页面处理
     * 
     * @param result
     */
    protected abstract void onPostExecuteSuccess(BaseAsyncTaskResult<Result> result);

    @Override
    protected void onPostExecute(BaseAsyncTaskResult<Result> result) {
        try {
            // A null result is treated as a failure, the same as one whose hasError() reports an
            // error.
            if (result != null && !result.hasError()) {
                onPostExecuteSuccess(result);
            } else {
                onPostExecuteFailure();
            }
        } finally {
            // In finally so the dialog still closes when a success or failure callback throws.
            closeDialog();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        BaseApplication application = BaseApplication.getInstance();
        openDialog(application.getResourceString(R.string.dialog_title_info),
                application.getResourceString(R.string.data_waiting));
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(BaseAsyncTaskResult<Result> result) {
        super.onCancelled(result);
        // Closing here covers cancellation, because AsyncTask calls onCancelled instead of
        // onPostExecute for a cancelled task.
        closeDialog();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void openDialog(String title, String message) {
        if (isShowDialogFlag) {
            // Closing any earlier dialog first keeps one tracked dialog, so calling openDialog
            // twice replaces it rather than stacking.
            closeDialog();
            BaseApplication application = BaseApplication.getInstance();
            if (application != null && application.getCurrentActivity() != null) {
                try {
                    // Indeterminate and not cancelable, so the user cannot back out of the dialog
                    // while the task runs.
                    progressDialog = ProgressDialog.show(application.getCurrentActivity(), // context
                            title, // title
                            message, // message
                            true, // indeterminate
                            false); // cancelable
                } catch (Exception err) {
                    Log.w(TAG, "openDialog error", err);
                }
            } else {
                Log.w(TAG, "openDialog context error");
            }
        }
    }

    public void closeDialog() {
        if (isShowDialogFlag && progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception err) {
                Log.w(TAG, "closeDialog dismiss error", err);
            } finally {
                progressDialog = null;
            }
        }
    }

}
