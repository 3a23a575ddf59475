// Stand-in for the WeChat SDK's BaseReq (WeChat is not installed here; nothing is sent): a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
