// Stand-in for the Sina Weibo SDK's SendMultiMessageToWeiboRequest (Weibo is not installed here): a share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;
}
