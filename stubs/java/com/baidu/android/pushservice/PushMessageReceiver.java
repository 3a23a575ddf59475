// Stand-in for the Baidu push SDK's PushMessageReceiver (push is not rebuilt here): hands a push broadcast to the receiver's methods as the push service does.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())
				&& PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))) {
			onBind(context, intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0), null,
					intent.getStringExtra(PushConstants.EXTRA_USER_ID), intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID), null);
		} else if (PushConstants.ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING), null);
		}
	}

	/** The result of startWork: errorCode 0 and this install's push user id and channel id (no app id or request id here). */
	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	/** A message pushed to this install; no custom content comes here. */
	public abstract void onMessage(Context context, String message, String customContentString);
}
