/*
 * Handles two broadcasts: a custom app-launch action reports an install-start audit record to the
 * server, and boot completion starts the push service. onReceive stores the context in mContext
 * before dispatching, and both helpers read that field, so they rely on onReceive having run
 * first. A successful audit response marks the first-launch status in ConfigurationSettings, while
 * the other callbacks only pass through to the base handler.
 */
package com.valvonia.angeltrain.comm.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.valvonia.angeltrain.comm.enums.MethodUrlEnum;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;
import com.valvonia.base.common.base.vo.BaseErrorVo;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.base.common.http.BaseAsyncHttpResponseHandler4;
import com.valvonia.base.common.http.HttpManager;
import com.valvonia.base.common.util.Utils;

public class AppListenerBroadcastReceiver extends BroadcastReceiver {
	
	private Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Set on every delivery, so the helpers always see the context of the latest broadcast.
		mContext = context;
		// Actions are matched as exact strings, and any other action falls through with nothing
		// done.
		if(intent.getAction().equals("com.valvonia.angle.train.applaunch")){
			uploadAppLaunch();
		}else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
			lauchBaiduApp();
		}
	}
	
	private void lauchBaiduApp(){
		PushSettings.enableDebugMode(mContext.getApplicationContext(), true);
		// The api key comes from the manifest metadata entry named api_key, read through
		// Utils.getMetaValue.
		PushManager.startWork(mContext.getApplicationContext(),
                0, 
                Utils.getMetaValue(mContext, "api_key"));
    	
    	PushManager.setNoDisturbMode(mContext.getApplicationContext(), 0, 0, 0, 0);
    	
    	Utils.hasBind(mContext);
	}
	
	public void uploadAppLaunch(){
		// Every value goes straight into the query string, e.g. base +
		// "sys/operante_audit?clientId=<vid>&promoteChannelKey=<channel>&auditTypeEnum=INSTALL_START&clientVersion=<version>".
		final String url = ConfigurationSettings.HTTP_BASE_URL + MethodUrlEnum.GET_LOG_INFORMATION.getValue()+"?clientId="+BaseApplication.getInstance().getVID()
				+"&promoteChannelKey="+ConfigurationSettings.getChannelValue()+"&auditTypeEnum=INSTALL_START"
				+"&clientVersion="+BaseApplication.getInstance().getAppVersionName();
		// No parameter object is passed because every value is already in the URL.
		HttpManager.get(mContext, url, null, new BaseAsyncHttpResponseHandler4<BaseResponseJsonModelVO>(){
			

			@Override
			public void onSuccessTrans(BaseResponseJsonModelVO responseUser) {
				super.onSuccessTrans(responseUser);
				System.out.println("init lauch first");
				// Reached only on a successful transfer, so error codes and failures leave the
				// status unchanged.
				ConfigurationSettings.setFirstAppLaunchStatu();
			}
			
			@Override
			public void onSuccessErrorCode(BaseErrorVo response) {
				super.onSuccessErrorCode(response);
			}
			
			@Override
			public void onFailureTrans(BaseResponseJsonModelVO responseModelVO) {
				super.onFailureTrans(responseModelVO);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

}
