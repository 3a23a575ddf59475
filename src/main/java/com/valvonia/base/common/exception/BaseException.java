package com.valvonia.base.common.exception;

/**
 * An exception with a message, or wrapping another exception. The error code and detail the
 * first two constructors take are not kept: nothing reads them.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaseException(String message, ErrorCode errorCode, String detail) {
		super(message);
	}

	public BaseException(String message, ErrorCode errorCode) {
		this(message, errorCode, null);
	}

	public BaseException(String message, Exception inner) {
		super(message, inner);
	}
}
