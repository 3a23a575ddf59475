package com.valvonia.base.common.http;

import com.valvonia.base.common.base.asynctask.BaseAsyncTask;
import com.valvonia.base.common.base.asynctask.BaseAsyncTaskResult;

/**
 * Base AsyncTask for HTTP work. Subclasses implement doInBackgroundInner() for the background
 * request and onPostExecuteSuccess() for the result on the UI thread.
 */
public class HttpAsyncTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {

    public HttpAsyncTask() {
        super();
    }

    /**
     * Construct method with
     * 
     * @param isShowDialogFlag true to show a dialog, false to show no dialog
     */
    public HttpAsyncTask(boolean isShowDialogFlag) {
        super(isShowDialogFlag);
    }

    /**
     * 
     * @see com.valvonia.base.common.base.asynctask.BaseAsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected BaseAsyncTaskResult<Result> doInBackground(Params... paramses) {
        // Delegates unchanged to BaseAsyncTask.
        return super.doInBackground(paramses);
    }

    /**
     * @see com.valvonia.base.common.base.asynctask.BaseAsyncTask#doInBackgroundInner(java.lang.Object[])
     */
    @Override
    protected BaseAsyncTaskResult<Result> doInBackgroundInner(Params... param) throws Exception {
        // The default does no work and returns null. Subclasses override it with the background
        // request.
        return null;
    }

    /**
     * @see com.valvonia.base.common.base.asynctask.BaseAsyncTask#onPostExecuteSuccess(com.valvonia.base.common.base.asynctask.BaseAsyncTaskResult)
     */
    @Override
    protected void onPostExecuteSuccess(BaseAsyncTaskResult<Result> result) {
    }
}
