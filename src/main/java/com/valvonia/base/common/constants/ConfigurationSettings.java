/*
 * Static holder for the app's network constants, logging switches and persisted session state.
 * Most accessors round-trip through the SharedPreUtil singleton. Setters serialize a model with
 * JsonUtil, or store a raw string or boolean, under a fixed key. Getters read that key back, parse
 * it, and return null or a default when it is absent or unparsable. The login user record is
 * re-read and re-parsed on every call, so the id, account, cookie and tourist checks all reflect
 * the latest setCurrentLoginUser. Static fields are initialized in declaration order, so the
 * environment URL and log flags depend on fields declared above them.
 */
package com.valvonia.base.common.constants;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valvonia.angeltrain.comm.model.GpsInfo;
import com.valvonia.angeltrain.doctors.activity.DoctorDetailActivity;
import com.valvonia.angeltrain.doctors.activity.DoctorPersonalDetailActivity;
import com.valvonia.angeltrain.doctors.activity.ProfessorDoctorDetailActivity;
import com.valvonia.angeltrain.doctors.fragment.BabyDoctorFragment;
import com.valvonia.angeltrain.setting.activity.MyMessageActivity;
import com.valvonia.angeltrain.setting.model.MessageOnOff;
import com.valvonia.angeltrain.setting.model.VersionInfo;
import com.valvonia.base.common.base.activiy.ActivityManager;
import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.database.entity.UserVO;
import com.valvonia.base.common.util.JsonUtil;
import com.valvonia.base.common.util.SharedPreUtil;
import com.valvonia.base.common.util.StringUtil;
import com.valvonia.base.common.util.Utils;
import com.valvonia.main.MainActivity;
import com.valvonia.main.model.QQOauthInfo;
import com.valvonia.main.model.SystemConfigInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicHeader;

public class ConfigurationSettings {
	public static final String KEY_LABEL_PRINTER = "common_label_printer";
	
	public static final String SHARED_PREF_TABLES_VERSION_FILE_NAME = "local_shared_tables_version_file";
	
	public static final String SHARED_PREF_FILE_NAME = "local_shared_file";
	
	public static final String HTTP = "http";
	public static final String HTTPS = "https";
	public final static int MAX_ATTACHMENTS = 4;
	public static final String DEFAULT_LOCALE = "zh_CN";
	public static final String DEFAULT_ENCODE = "UTF-8";
	public static final String HTTP_METHOD_GET = "get";
	public static final String HTTP_METHOD_POST = "post";
	public static final String HTTP_USER_AGENT = "AndroidHttpClient|1.0";
	public static final int SOCKET_TIME_OUT = 180000;// 3分钟
	/**
	 * 1048576 bytes is 1024 × 1024, a one-mebibyte buffer.
	 */
	public static final int SOCKET_BUFFER_SIZE = 1048576;
	public static final int MAX_RETRIES = 5;
	public static final int MAX_TOTAL_CONNECTIONS = 20;
	
	public static final String USER_AGENT = "User-Agent";
	
	/**
	 * Fixed list page size of 20, not read from stored configuration.
	 */
	public static int getPageSize()
	{
		return 20;
	}
	
	public static final int HTTP_PORT = 6003;
	public static final int HTTPS_PORT = 443;
	
	// 发布到服务器时注意修改此处
	 public static String HTTP_BASE_URL_SECOND = "http://10.10.15.235:5151/web/services/";//测试
	 
	/** 默认环境地址 */
	public static String HTTP_TSYM_URL = "http://www.primary.example";
	public static String HTTP_CYCS_URL = "http://www.staging.example"; //测试
	public static String HTTP_CYCS2_URL = "http://test.staging.example"; //测试

	//本地环境
	public static String HTTP_LOCAL_DAZHOU_URL = "http://192.168.1.230:8080";
	public static String HTTP_LOCAL_XIAOGANG_URL = "http://192.168.1.100:8080";
	public static String HTTP_LOCAL_HUALIANG_URL = "http://192.168.1.4:8080";
	public static String HTTP_LOCAL_XIAORONG_URL = "http://192.168.1.21:8080";


	/**
	 * Every getCurrentEnv call overwrites this with the default environment URL, so it holds that
	 * default rather than any stored env_url.
	 */
	public static String Current_Url = "";
	
	/** 是否将崩溃信息发送到服务器 */
	public static boolean SENT_CRASH_LOG_TO_SERVER_FLAG = false;
	/**文件保存已及错误信息*/
	public static boolean SAVE_LOGCAT_LOG_ERROR_FLAG = false;
	/**文件保存已警告信息*/
	public static boolean SAVE_LOGCAT_LOG_WARN_FLAG = false;
	/** 文字转话音分次播放时，每次最多文本长度*/
	public static int TTS_MAX_TEXT_LENGTH_ONE_TIME = 30;

	/**
	 * Evaluated once during class initialization. It works only because HTTP_TSYM_URL and
	 * Current_Url are declared above it, and a later setCurrentEnv changes neither this value nor
	 * HTTP_BASE_URL. Class loading therefore reads SharedPreUtil, which must be usable by then.
	 */
	public static String HTTP_DOMAINNAME = getCurrentEnv();
	/**
	 * Computed by a second getCurrentEnv call, so a stored environment value E yields E + "/api/".
	 * It is the fallback used by getBaseUrl.
	 */
	public static String HTTP_BASE_URL = getCurrentEnv()+"/api/";

	/**
	 * Both switches are hard-coded off and return boxed Boolean values.
	 */
	public static Boolean strictModeState()
	{
		return false;
	}

	public static Boolean traceViewState()
	{
		return false;
	}

	public static final String LOG_LEVER = "debug";

	/**
	 * Maps level names to numeric priorities. It is declared before the LOG_FLAG fields because
	 * they read it during the same static initialization.
	 */
	private static final Map<String, Integer> LOG_LEVER_MAP = new HashMap<String, Integer>(){

		// Needed because the double-brace initializer creates an anonymous serializable HashMap
		// subclass.
		private static final long serialVersionUID = -2137934587904316570L;

        {
			put("verbose", 2);
			put("debug", 3);
			put("info", 4);
			put("warn", 5);
			put("error", 6);
		}
	};

	/**
	 * Each flag is true when its level's number is at or above the configured one. With "debug"
	 * mapped to 3, VERBOSE (2 >= 3) is false and DEBUG through ERROR are true. A LOG_LEVER value
	 * missing from the map would unbox null and fail class initialization.
	 */
	public static final boolean LOG_FLAG_VERBOSE = 2 >= LOG_LEVER_MAP.get(LOG_LEVER);
	public static final boolean LOG_FLAG_DEBUG = 3 >= LOG_LEVER_MAP.get(LOG_LEVER);
	public static final boolean LOG_FLAG_INFO = 4 >= LOG_LEVER_MAP.get(LOG_LEVER);
	public static final boolean LOG_FLAG_WARN = 5 >= LOG_LEVER_MAP.get(LOG_LEVER);
	public static final boolean LOG_FLAG_ERROR = 6 >= LOG_LEVER_MAP.get(LOG_LEVER);

	/**
	 * 获取当前登陆用户信息
	 * 
	 * @return 用户信息
	 */
	public static UserVO getCurrentLoginUser() {
		UserVO objUserVO = null;
		// Absent or empty data yields null, and a JSON parse failure is printed and also yields
		// null, so callers cannot tell the two apart.
		String strUserVO = SharedPreUtil.getInstance().getString("currentLoginUser", null);
		if(!StringUtil.isEmpty(strUserVO)){
			try{
				objUserVO = JsonUtil.fromJson(strUserVO, UserVO.class);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return objUserVO;
	}

	/**
	 * 获取当前登陆用户ID
	 * 
	 * @return 用户ID
	 */
	public static String getUserId() {
		UserVO objUserVO = getCurrentLoginUser();
		// Like the account, password, open id and type getters below, this parses the stored user
		// again on each call and returns null when there is no user.
		return objUserVO == null ? null : objUserVO.getUserId();
	}

	/**
	 * 获取用户手机号
	 * 
	 * @return
	 */
	public static String getPhone() {
		// Stored under its own key, separate from the phone inside the user record, and defaults
		// to an empty string.
		return SharedPreUtil.getInstance().getString("user_phone", "");
	}

	/**
	 * 缓存手机号码
	 * 
	 * @param phone
	 */
	public static void setPhone(String phone) {
		SharedPreUtil.getInstance().addOrModify("user_phone", phone);
	}

	/**
	 * 获取当前登陆用户帐号
	 * 
	 * @return 用户帐号
	 */
	public static String getUserAccount() {
		UserVO objUserVO = getCurrentLoginUser();
		return objUserVO == null ? null : objUserVO.getAccount();
	}

	/**
	 * 获取当前登陆用户密码
	 * 
	 * @return 用户密码
	 */
	public static String getUserPassword() {
		UserVO objUserVO = getCurrentLoginUser();
		return objUserVO == null ? null : objUserVO.getPassword();
	}

	/**
	 * 微信ID
	 * @return 微信
	 */
	public static String getUserOppenId(){
		UserVO objUserVO = getCurrentLoginUser();
		return objUserVO == null ? null : objUserVO.getOpenId();
	}

	/**
	 * 获取当前用户登陆类型
	 * 
	 * @return 用户登陆类型
	 */
	public static String getUserType() {
		UserVO objUserVO = getCurrentLoginUser();
		return objUserVO == null ? null : objUserVO.getType();
	}

	/**
	 * 获取URL ip地址
	 * 
	 * @return
	 */
	public static String getBaseUrl() {
		// Only a missing entry falls back to HTTP_BASE_URL; a stored empty string is returned as
		// is.
		String url = SharedPreUtil.getInstance().getString("serverAddress", null);
		if (url == null) {
			url = HTTP_BASE_URL;
		}
		return url;
	}

	public static String getUserLoginStatus() {
		return SharedPreUtil.getInstance().getString("currentLoginStatus", "");
	}

	/**
	 * 获取HttpHeader
	 * 
	 * @return
	 */
	public static BasicHeader[] getHttpHeader() {
		// The array holds a single Cookie header whose value comes straight from getCookie,
		// including in the no-user case.
		BasicHeader header = new BasicHeader("Cookie", getCookie());
		BasicHeader[] headers = { header };
		return headers;
	}

	/**
	 * 获取Cookie
	 * 
	 * @return
	 */
	public static String getCookie() {
		UserVO userinfo = getCurrentLoginUser();
		// Format example: id abc and token t give "JSESSIONID=abc; TOKEN=t", the Cookie header
		// form. getCookieUrl joins the same parts with & for query strings.
		return userinfo == null ? null : "JSESSIONID=" + userinfo.getJsessionId() + "; TOKEN=" + userinfo.getToken();
	}
	
	/**
	 * 获取Cookie url型
	 * 
	 * @return
	 */
	public static String getCookieUrl() {
		UserVO userinfo = getCurrentLoginUser();
		return userinfo == null ? null : "JSESSIONID=" + userinfo.getJsessionId() + "&TOKEN=" + userinfo.getToken();
	}

	/**
	 * 设置链接url
	 * 
	 * @param baseUrl
	 */
	public static void setBaseUrl(String baseUrl) {
		SharedPreUtil.getInstance().addOrModify("serverAddress", baseUrl);
	}

	public static boolean isTouristUser()
	{
		UserVO userinfo = getCurrentLoginUser();
		// Type "12" is the marker cleanExitUserInformation writes on logout. A user without a
		// token also counts, so a partially filled record is treated as a tourist.
		return userinfo == null||"12".equalsIgnoreCase(userinfo.getType())||StringUtil.isEmpty(userinfo.getToken());
	}
	
	/**
	 * 记录当前程序版本信息
	 * 
	 * @param info
	 */
	public static void setAppVersionInfo(VersionInfo info) {
		String strVersion = null;
		if (info != null) {
			strVersion = JsonUtil.toJson(info);
		}
		SharedPreUtil.getInstance().addOrModify("currentVersion", strVersion);
	}

	/**
	 * 获得版本信息
	 * 
	 * @return
	 */
	public static VersionInfo getAppVersion() {
		VersionInfo info = null;
		String strjson = SharedPreUtil.getInstance().getString("currentVersion", null);
		if(!StringUtil.isEmpty(strjson)){
			try{
				info = JsonUtil.fromJson(strjson, VersionInfo.class);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * 缓存用户登陆状态
	 * 
	 * @param status
	 */
	public static void setUserLoginStatus(String status) {
		SharedPreUtil.getInstance().addOrModify("currentLoginStatus", status);
	}

	/**
	 * 缓存当前登陆用户信息
	 * 
	 * @param userVO 用户信息
	 */
	public static void setCurrentLoginUser(UserVO userVO) {
		String strUser = null;
		// A null userVO is not serialized, and the null string is handed to addOrModify under the
		// same key. The other setters below follow this pattern.
		if(userVO != null){
			strUser = JsonUtil.toJson(userVO);
		}
		SharedPreUtil.getInstance().addOrModify("currentLoginUser", strUser);
	}

	/**
	 * 登陆退出删除现有用户登陆信息
	 */
	public static void cleanExitUserInformation() {
		// The new record copies only phone, user id and open id, so those survive logout while
		// token, session id, account and password are dropped. Setting type "12" makes
		// isTouristUser return true afterwards. Nothing is written when no user is stored.
		UserVO cUser = getCurrentLoginUser();
		if (cUser != null) {
			String phone = cUser.getPhone();
			UserVO userVO = new UserVO();
			userVO.setPhone(phone);
			userVO.setUserId(cUser.getUserId());
			userVO.setOpenId(cUser.getOpenId());
			userVO.setType("12");
			setCurrentLoginUser(userVO);
		}
	}
	
	/**
	 * 缓存当前系统配置信息
	 * 
	 * @param config 系统配置信息
	 */
	public static void setSystemConfig(SystemConfigInfo config) {
		String strUser = null;
		if(config != null){
			strUser = JsonUtil.toJson(config);
		}
		SharedPreUtil.getInstance().addOrModify("currentSystemConfig", strUser);
	}
	/**
	 * 获取当前系统配置信息
	 * 
	 * @return  config 系统配置信息
	 */
	public static SystemConfigInfo getSystemConfig() {
		SystemConfigInfo info = null;
		String strjson = SharedPreUtil.getInstance().getString("currentSystemConfig", null);
		if(!StringUtil.isEmpty(strjson)){
			try{
				info = JsonUtil.fromJson(strjson, SystemConfigInfo.class);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * 获取程序版本信息
	 * 
	 * @return
	 */
	public static String getVersion() {
		String versionName = "";
		try {
			BaseApplication application = BaseApplication.getInstance();
			PackageManager packageManager = application.getPackageManager();
			// Any exception while querying the package manager leaves the empty-string result.
			PackageInfo packInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
			versionName = packInfo.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * 设置各个通知开关
	 */
	public static void setNoticeManager(String key, boolean value) {
		// Takes any key, so callers must pass the exact keys the getters below read, such as
		// "voice_on_off". All four getters default to true when their key was never written.
		SharedPreUtil.getInstance().addOrModifyBoolean(key, value);
	}

	/**
	 * 获取Message开关状态
	 * 
	 * @return
	 */
	public static boolean getMessageManager() {
		return SharedPreUtil.getInstance().getBoolean("message_on_off", true);
	}

	/**
	 * 获取通知开关状态
	 * 
	 * @return
	 */
	public static boolean getNoticeManager() {
		return SharedPreUtil.getInstance().getBoolean("noticy_on_off", true);
	}

	/**
	 * 获取声音开关状态
	 * 
	 * @return
	 */
	public static boolean getVoiceManager() {
		return SharedPreUtil.getInstance().getBoolean("voice_on_off", true);
	}

	/**
	 * 获取振动开关状态
	 * 
	 * @return
	 */
	public static boolean getVibrateManager() {
		return SharedPreUtil.getInstance().getBoolean("vibrate_on_off", true);
	}

	/**
	 * 记录Message 、消息、声音、振动消息
	 * 
	 * @param info
	 */
	public static void setMessageOnOff(MessageOnOff info) {
		String strInfo = null;
		if (info != null) {
			strInfo = JsonUtil.toJson(info);
		}
		SharedPreUtil.getInstance().addOrModify("nofity_on_off", strInfo);
	}

	/**
	 * 获得当前通知提醒开关状态
	 * 
	 * @return
	 */
	public static MessageOnOff getMessageOnOff() {
		// The key "nofity_on_off" must match the one setMessageOnOff writes exactly.
		String strjson = SharedPreUtil.getInstance().getString("nofity_on_off", null);
		MessageOnOff off;
		// No stored value gives a fresh default MessageOnOff, so callers get null only when the
		// stored JSON fails to parse.
		if (StringUtil.isEmpty(strjson)) {
			off = new MessageOnOff();
		} else {
			off = null;
			try {
				off = JsonUtil.fromJson(strjson, MessageOnOff.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return off;
	}

	/**
	 * 记录QQ登录用户信息
	 * 
	 * @param info
	 */
	public static void setQQOauth(QQOauthInfo info) {
		String strInfo = null;
		if (info != null) {
			strInfo = JsonUtil.toJson(info);
		}
		SharedPreUtil.getInstance().addOrModify("qq_oauth", strInfo);
	}

	/**
	 * 获得QQ 登录信息
	 * 
	 * @return
	 */
	public static QQOauthInfo getQQOauth() {
		QQOauthInfo info = null;
		String strjson = SharedPreUtil.getInstance().getString("qq_oauth", null);
		if (!StringUtil.isEmpty(strjson)) {
			try {
				info = JsonUtil.fromJson(strjson, QQOauthInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
    public static void setFirstAppLaunchStatu()
    {
    	// Once this writes false, getFirstAppLaunchStatu returns false; before any write its
    	// default is true.
    	SharedPreUtil.getInstance().addOrModifyBoolean("app_first_lauch", false);
    }
    
    public static boolean getFirstAppLaunchStatu()
    {
    	return SharedPreUtil.getInstance().getBoolean("app_first_lauch", true);
    }
    
    /**获取渠道号，未替换占位符时使用默认渠道*/
    public static String getChannelValue()
    {
    	String  value = null;
    	value = Utils.getMetaValue(BaseApplication.getInstance(), "BaiduMobAd_CHANNEL");
    	// The literal placeholder means the build did not substitute a channel into the manifest
    	// meta-data, so a fixed default channel is used. Any other value, including null, is
    	// returned unchanged.
    	if ("${BaiduMobAd_CHANNEL}".equals(value))
    	{
    		value = "baidu";
    	}
    	return value;
    }
    
    /** 记录当前GPS信息 */
	public static void setGpsInfoValue(GpsInfo info) {
		String strInfo = null;
		if (info != null) {
			strInfo = JsonUtil.toJson(info);
		}
		SharedPreUtil.getInstance().addOrModify("gps_information", strInfo);
	}

	/** 获取当前GPS信息*/
	public static GpsInfo getGpsInfoValues() {
		GpsInfo info = null;
		String strjson = SharedPreUtil.getInstance().getString("gps_information", null);
		if (!StringUtil.isEmpty(strjson)) {
			try {
				info = JsonUtil.fromJson(strjson, GpsInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
	/** 记录当前环境链接信息 */
	public static void setCurrentEnv(String baseurl) {
		// Affects only later getCurrentEnv calls; HTTP_DOMAINNAME and HTTP_BASE_URL keep the value
		// computed at class load.
		SharedPreUtil.getInstance().addOrModify("env_url", baseurl);
	}
	
	/** 获取当前环境链接信息*/
	public static String getCurrentEnv() {
		// Resets Current_Url to the default environment as a side effect, then uses it as the
		// fallback when no env_url was stored.
		Current_Url = HTTP_TSYM_URL;
		String value = SharedPreUtil.getInstance().getString("env_url", Current_Url);
		return value;
	}
	
	/**设置订单状态后需要刷新数据的Activity*/
	public static void setOrderRefresh()
	{
		 // Registers these five classes with the shared screen manager through addRefreshActivity.
		 ActivityManager manager = ActivityManager.getScreenManager();
		 manager.addRefreshActivity(BabyDoctorFragment.class);
		 manager.addRefreshActivity(DoctorDetailActivity.class);
		 manager.addRefreshActivity(DoctorPersonalDetailActivity.class);
		 manager.addRefreshActivity(ProfessorDoctorDetailActivity.class);
		 manager.addRefreshActivity(MyMessageActivity.class);
	}
	
	/**登陆后需要刷新数据的Activity*/
	public static void loginRefreshViewData()
	{
		 // Calls updateAllRefreshActivity on the same screen manager, then clears
		 // MainActivity.isGetSuccess so that flag is false afterwards.
		 ActivityManager.getScreenManager().updateAllRefreshActivity();
		 MainActivity.isGetSuccess = false;
	}
}
