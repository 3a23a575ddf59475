package com.valvonia.base.common.exception;

import java.io.Serializable;

/**
 * An error code carried by a BaseException.
 */
public class ErrorCode implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;

	public ErrorCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
