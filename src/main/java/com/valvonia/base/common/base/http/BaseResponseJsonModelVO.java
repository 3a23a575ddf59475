/*
 * Base of the JSON reply models, which add their own data field. It holds the three envelope
 * fields with plain getters and setters.
 */
package com.valvonia.base.common.base.http;

import java.io.Serializable;

/**
 * The envelope of every JSON reply: {"successful":true,"state":"...","message":"...",...}.
 */
public class BaseResponseJsonModelVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive boolean, so a reply that leaves successful out reads as false, not null.
	 */
	private boolean successful;

	private String state;

	private String message;

	public boolean getSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
