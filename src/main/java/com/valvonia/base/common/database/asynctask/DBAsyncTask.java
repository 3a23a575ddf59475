package com.valvonia.base.common.database.asynctask;

import com.valvonia.base.common.base.asynctask.BaseAsyncTask;
import com.valvonia.base.common.base.asynctask.BaseAsyncTaskResult;

/**
 * SQL数据库操作异步处理类
 *
 * @param <Params> Params
 * @param <Progress> Progress
 * @param <Result> Result
 */
public abstract class DBAsyncTask<Params, Progress, Result> extends
		BaseAsyncTask<Params, Progress, Result> {

	/** 构造函数 */
	public DBAsyncTask() {
	}

	/**
	 * 构造函数
	 *
	 * @param isShowDialogFlag 是否显示进度框
	 */
	public DBAsyncTask(boolean isShowDialogFlag) {
		// The flag decides whether a progress dialog is shown. The no-argument constructor leaves
		// that to BaseAsyncTask's default.
		super(isShowDialogFlag);
	}

	/**
	 * 在后台线程中执行
	 *
	 * @param params params
	 * @return Result
	 */
	@Override
	protected BaseAsyncTaskResult<Result> doInBackground(Params... params) {
		// Delegates unchanged to BaseAsyncTask; subclasses override this to do the database work.
		return super.doInBackground(params);
	}

}
