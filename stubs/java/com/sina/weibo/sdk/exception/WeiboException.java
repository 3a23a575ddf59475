// Stand-in for the Sina Weibo SDK's WeiboException (Weibo is not installed here): the error an authorise or share call reports.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
