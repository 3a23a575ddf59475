package com.valvonia.angeltrain.comm.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.valvonia.angeltrain.comm.model.ConsultParamInfo;
import com.valvonia.angeltrain.comm.model.ResponseReplyMessage.ReplyMessageInfo;
import com.valvonia.angeltrain.comm.utils.NotificationUtils;
import com.valvonia.base.common.constants.UserConstants;
import com.valvonia.base.common.util.JsonUtil;
import com.valvonia.base.common.util.LogUtils;
import com.valvonia.main.wxapi.ActivityToDialogView;

/**
 * Receives what Baidu push delivers. The bind result gives the push ids that login sends. A pushed
 * message is a doctor's chat message (the chat's reply fields with the consultation's
 * tempMessageId), or, with messageType "loginout", word that the account logged in elsewhere.
 */
public class PushMessageBroadcastReceiver extends PushMessageReceiver {

	private static final String TAG = PushMessageBroadcastReceiver.class.getSimpleName();

	/** messageType of a push that the account has logged in on another device */
	private static final String LOGIN_ELSEWHERE = "loginout";

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		LogUtils.d(TAG, "onBind errorCode=" + errorCode + " userId=" + userId + " channelId=" + channelId);
		if (errorCode == 0) {
			UserConstants.PUSH_USER_ID = userId;
			UserConstants.PUSH_CHANNEL_ID = channelId;
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		LogUtils.d(TAG, "onMessage " + message);
		try {
			ReplyMessageInfo reply = JsonUtil.fromJson(message, ReplyMessageInfo.class);
			ConsultParamInfo consult = JsonUtil.fromJson(message, ConsultParamInfo.class);
			if (LOGIN_ELSEWHERE.equals(reply.getMessageType())) {
				Intent intent = new Intent(context, ActivityToDialogView.class);
				intent.putExtra("from", LOGIN_ELSEWHERE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (consult.getTempMessageId() != null) {
				UserConstants.newMessageNum++;
				// IMActivity's extras for an order consultation; the cx_ prefix of the
				// tempMessageId tells it the chat was opened from a notification
				Bundle bundle = new Bundle();
				bundle.putInt("param_from", 0);
				bundle.putString("param_name", reply.getDoctorName());
				bundle.putString("param_ID", reply.getDoctorId());
				bundle.putString("param_Order_ID", consult.getTempMessageId());
				bundle.putInt("param_type", 0);
				NotificationUtils.getInstance(context).setMessageNotice(reply.getDoctorName(), reply.getMessage(), bundle);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "onMessage error " + e);
		}
	}
}
