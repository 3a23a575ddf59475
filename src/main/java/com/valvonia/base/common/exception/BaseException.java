package com.valvonia.base.common.exception;

/**
 * An exception with an error code and detail, or wrapping another exception.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private ErrorCode errorCode;

	private String detail;

	public BaseException(String message, ErrorCode errorCode, String detail) {
		super(message);
		this.errorCode = errorCode;
		this.detail = detail;
	}

	public BaseException(String message, ErrorCode errorCode) {
		this(message, errorCode, null);
	}

	public BaseException(String message, Exception inner) {
		super(message, inner);
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public String getDetail() {
		return detail;
	}
}
