/*
 * Posts status-bar notifications through the system NotificationManager and clears them. One
 * shared instance is created lazily by whichever getInstance overload runs first. Every post uses
 * notification id 0, so each new notice replaces the previous one and cleanNotify removes it. The
 * two notices that open a page follow the user's push, sound and vibration settings.
 * setNormalNotification always uses all defaults.
 */
package com.valvonia.angeltrain.comm.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.valvonia.angeltrain.comm.activity.IMActivity;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;
import com.valvonia.main.R;

public class NotificationUtils {
	private Context mContext;
	private NotificationManager notificationManager;
	/**
	 * Shared instance: null until the first getInstance call, and never replaced afterwards.
	 */
	private static NotificationUtils servicesManager;
	public NotificationUtils(Context context){
		mContext=context;
		notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public static NotificationUtils getInstance(){
		if (servicesManager == null) {
			servicesManager = new NotificationUtils(BaseApplication.getInstance());
		}
		return servicesManager;
	}
	
	/**
	 * The context matters only on the first call. Later calls return the existing instance even
	 * when given a different context.
	 */
	public static NotificationUtils getInstance(Context context){
		if (servicesManager == null) {
			servicesManager = new NotificationUtils(context);
		}
		return servicesManager;
	}
	
	public void setNormalNotification(String contentTitle,String contentText){
		// Wraps an Intent with no component and no extras, so this notice names no page to open.
		PendingIntent appIntent=PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification myNoti = new Notification();
		// 点击自动消失
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		// 通知栏显示所用到的图标
		myNoti.icon = R.drawable.ic_launcher;
		// 通知栏的第一时间显示
		myNoti.tickerText = contentTitle;
		myNoti.defaults = Notification.DEFAULT_ALL;//声音和振动
		myNoti.setLatestEventInfo(mContext, contentTitle,contentText, appIntent);
		//发出状态栏通知
		notificationManager.notify(0, myNoti);
	}
	
	/**
	 * @param iconId--通知图标ID
	 * @param contentTitle--通知显示标题
	 * @param contentText--通知显示内容
	 * @param activity--点击进入的页面
	 * @param from--点击进入页面执行后续操作的方法
	 */
	public void setNotiType(int iconId, String contentTitle, String contentText,Class activity,String from) { 
		//点击查看
		Intent notifyIntent = new Intent(mContext, activity);  
		notifyIntent.putExtra("to", from); 

		// Request code 0 with FLAG_UPDATE_CURRENT reuses any pending intent for the same target
		// and overwrites its "to" extra with the latest value.
		PendingIntent appIntent=PendingIntent.getActivity(mContext, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification myNoti = new Notification();
		// 点击自动消失
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		// 通知栏显示所用到的图标 
		myNoti.icon = iconId; 
		// 通知栏的第一时间显示
		myNoti.tickerText = contentTitle; 
		
		// Defaults are set only when push messages are enabled. Each later check overwrites the
		// earlier one, so enabling both settings ends at DEFAULT_ALL. With push disabled, defaults
		// keeps its initial value and no default sound or vibration is added.
		if(ConfigurationSettings.getMessageManager()){//推送消息是否勾选上，勾选上则执行下面操作
			if(ConfigurationSettings.getVoiceManager()){
				myNoti.defaults = Notification.DEFAULT_SOUND;//声音
			}
			if(ConfigurationSettings.getVibrateManager()){
				myNoti.defaults = Notification.DEFAULT_VIBRATE; // 震动
			}
			if(ConfigurationSettings.getVoiceManager() && ConfigurationSettings.getVibrateManager()){
				myNoti.defaults = Notification.DEFAULT_ALL;//声音和震动
			}
		}
		
		
		myNoti.setLatestEventInfo(mContext, contentTitle, contentText, appIntent);
		//发出状态栏通知
		notificationManager.notify(0, myNoti);
	}
	
	/**
	 * @param contentTitle--通知显示标题
	 * @param contentText--通知显示内容
	 * @param bundle--点击进入页面需要传的参数
	 */
	public void setMessageNotice(String contentTitle,String contentText,Bundle bundle){
		//点击查看
		Intent notifyIntent = new Intent(mContext,IMActivity.class);
		// PendingIntent.getActivity starts the page outside any existing activity, which is why
		// the intent carries FLAG_ACTIVITY_NEW_TASK.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifyIntent.putExtras(bundle);
		// Uptime in milliseconds, cut to int, gives each message its own request code. This way
		// FLAG_UPDATE_CURRENT does not rewrite the bundle held by another pending intent.
		int requestCode=(int) SystemClock.uptimeMillis();
		PendingIntent appIntent=PendingIntent.getActivity(mContext, requestCode, notifyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		Notification myNoti = new Notification();
		// 点击自动消失
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		// 通知栏显示所用到的图标
		myNoti.icon = R.drawable.ic_launcher;
		// 通知栏的第一时间显示
		myNoti.tickerText = contentTitle;
		if(ConfigurationSettings.getMessageManager()){//推送消息是否勾选上，勾选上则执行下面操作
			if(ConfigurationSettings.getVoiceManager()){
				myNoti.defaults = Notification.DEFAULT_SOUND;//声音
			}
			if(ConfigurationSettings.getVibrateManager()){
				myNoti.defaults = Notification.DEFAULT_VIBRATE; // 震动
			}
			if(ConfigurationSettings.getVoiceManager() && ConfigurationSettings.getVibrateManager()){
				myNoti.defaults = Notification.DEFAULT_ALL;//声音和震动
			}
		}
		myNoti.setLatestEventInfo(mContext, contentTitle,contentText, appIntent);
		//发出状态栏通知
		notificationManager.notify(0, myNoti);
	}
	
	
	public void cleanNotify(){
		// Cancels id 0, the id every post in this class uses.
		notificationManager.cancel(0);   
	}
}
