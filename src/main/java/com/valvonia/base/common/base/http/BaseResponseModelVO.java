/*
 * Carries the same success flag as the JSON envelope, but reports the outcome as resultCode and
 * resultDesc instead of state and message.
 */
package com.valvonia.base.common.base.http;

import java.io.Serializable;

/**
 * Reply model with a result code and description, as BaseAsyncHttpResponseHandler reads it.
 */
public class BaseResponseModelVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive, so an unset flag reads false. resultCode and resultDesc tell why a reply
	 * failed.
	 */
	private boolean successful;

	private String resultCode;

	private String resultDesc;

	public boolean getSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
}
