// Stand-in for the Sina Weibo SDK's WeiboMultiMessage (Weibo is not installed here): the text and media of one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public BaseMediaObject mediaObject;
}
