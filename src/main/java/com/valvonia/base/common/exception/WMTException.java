/*
 * Exception type that passes a message, error code, detail or wrapped exception on to
 * BaseException; the one-argument form reuses the wrapped exception's message as its own.
 */
package com.valvonia.base.common.exception;

public class WMTException extends BaseException {

	private static final long serialVersionUID = 2025875889927632884L;
	
	public WMTException(String message, ErrorCode eCode, String detail) {
		super(	message, eCode,	detail);
	}

	public WMTException(String message, ErrorCode eCode) {
		super(	message, eCode);
	}
	
	public WMTException(String displayMessage, Exception inner) {
		super( displayMessage, inner);
	}
	
	public WMTException(Exception inner) {
		super(	inner.getMessage(), inner);
	}
}
