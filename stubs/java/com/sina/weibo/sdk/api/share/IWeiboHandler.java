// Stand-in for the Sina Weibo SDK's IWeiboHandler (Weibo is not installed here): receives share answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
