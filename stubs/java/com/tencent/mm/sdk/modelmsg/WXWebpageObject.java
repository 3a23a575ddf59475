// Stand-in for the WeChat SDK's WXWebpageObject (WeChat is not installed here): a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
