package com.valvonia.base.common.base.asynctask;

/**
 * The outcome of a background task: its result or the exception it threw.
 *
 * @param <R> the result type
 */
public class BaseAsyncTaskResult<R> {

	private R result;

	private Exception error;

	public BaseAsyncTaskResult(R result) {
		this.result = result;
	}

	public BaseAsyncTaskResult(Exception error) {
		this.error = error;
	}

	public boolean hasError() {
		return error != null;
	}

	public R getResult() {
		return result;
	}
}
