// Stand-in for the WeChat SDK's WXAPIFactory: the WeChat app is not installed here, so login and share requests go nowhere and a pay request is answered unpaid through the app's .wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {
	static final String EXTRA_RESP_TYPE = "wxapi_resp_type";
	static final String EXTRA_RESP_ERR_CODE = "wxapi_resp_errcode";
	static final String EXTRA_RESP_ERR_STR = "wxapi_resp_errstr";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context);
	}

	private static class StandInApi implements IWXAPI {
		private final Context mContext;

		StandInApi(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		/** Only a pay request is answered: the app's pay result screen gets a pay response. */
		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq) || mContext == null) {
				return false;
			}
			String packageName = mContext.getPackageName();
			Intent intent = new Intent().setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_RESP_TYPE, PayResp.TYPE);
			intent.putExtra(EXTRA_RESP_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			intent.putExtra(EXTRA_RESP_ERR_STR, "未安装微信");
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_RESP_TYPE, 0) != PayResp.TYPE) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_RESP_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_RESP_ERR_STR);
			handler.onResp(resp);
			return true;
		}
	}
}
