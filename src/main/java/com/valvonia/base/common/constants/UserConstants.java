package com.valvonia.base.common.constants;

import android.os.Environment;

import com.valvonia.angeltrain.doctors.model.DoctorsInfo;

/**
 * State shared across screens for the running app, and the app's picture directories.
 */
public class UserConstants {

	private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/angeltrain";

	/** directory (ending in "/") of the camera's temporary picture */
	public static String IMGURL = ROOT_DIR + "/temp/";

	/** compressed pictures to upload (posts, avatars, share logo) */
	public static String IMAGE_FILE_DIR = ROOT_DIR + "/images";

	/** pictures sent in chat */
	public static String IMAGE_MESSAGE_FILE_DIR = ROOT_DIR + "/message";

	/** push ids reported by the push service, sent with login */
	public static String PUSH_USER_ID;
	public static String PUSH_CHANNEL_ID;

	/** a session timed out and the user was sent to log in again */
	public static boolean isInterfaceTimeOut = false;

	/** the last payment went through */
	public static boolean isPaySuccess = false;

	/** unread messages */
	public static int newMessageNum = 0;

	/** the order being paid: doctor, chosen service index, pay way and order id */
	public static DoctorsInfo tempDoctorInfo;
	public static int tempPosition;
	public static String tempPayWay;
	public static String tempOrderId;
}
