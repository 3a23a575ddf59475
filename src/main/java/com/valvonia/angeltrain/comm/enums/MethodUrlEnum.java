/*
 * Maps each server API call to its relative endpoint path and to a display text taken from a
 * string resource. Callers build request URLs by appending getValue() to a base URL, as the launch
 * receiver does with ConfigurationSettings.HTTP_BASE_URL. The display text is resolved in the
 * constructor, so every constant reads the application's resources when the enum class is first
 * initialized, which requires BaseApplication.getInstance() to be usable by then. find maps a path
 * back to its constant by scanning in declaration order.
 */
package com.valvonia.angeltrain.comm.enums;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.main.R;

/**
 * Resource ids are shared across constants; for example, every login and registration entry uses
 * method_login, so the display text alone does not identify a call.
 */
public enum MethodUrlEnum {

	// common
	GET_SYSTEM_CONFIG("sys/init_config", R.string.method_system_config), 
	
	// login
	GET_APPUSER_LOGIN("login", R.string.method_login),
	
	// im param_get
	GET_IM_PARAM_G("consulting/fastConsulting", R.string.method_im_contact),
	/**
	 * The single-consult, history, submit and image-upload calls all reuse the same IM display
	 * text.
	 */
	GET_IM_PARAM_S("consulting/soloConsulting", R.string.method_im_contact),
	GET_IM_PARAM_HISTORY("consulting/message/chatHistory", R.string.method_im_contact),
	GET_IM_SEND_MESSAGE("consulting/submit", R.string.method_im_contact),
	GET_SEND_IMAGE("avatarAppController/upload/11", R.string.method_im_contact),
	
	// home
	GET_HOME_DOCTOR_ONLINE("homeAppController/queryDoctorList", R.string.method_home),
	GET_HOME_BOOKS_LIST("homeAppController/queryInformationList", R.string.method_home),
	GET_HOME_COMMUNITY_LIST("homeAppController/queryForumList", R.string.method_home),
	GET_HOME_DOCTOR_PROFESSOR("homeAppController/queryExpertList", R.string.method_home),
	GET_HOME_TOP_AD("homeAppController/queryHomePictureList", R.string.method_home),
	GET_HOME_TOP_BABY("homeAppController/readDefaultBaby", R.string.method_home),
	
	// book
	GET_BOOK_LIST_INFO("information/search_info", R.string.method_book),
	GET_BOOK_HEAD_INFO("information/types_and_head_imgs", R.string.method_book),
	GET_BOOK_DETAIL_INFO("information/view", R.string.method_book),
	GET_BOOK_PRIASE("information/praise", R.string.method_book),
	
	// community
	GET_COMMUNITY_HEAD_INFO("forum/types_and_head_imgs", R.string.method_community),
	GET_COMMUNITY_LIST_INFO("forum/search_info", R.string.method_community),
	GET_COMMUNITY_POST_SEND("forum/article/send", R.string.method_community),
	
	// community post detail
	GET_POSTDETAIL_INFO("forum/view", R.string.method_community_postdetail),
	GET_POSTDETAIL_MORE("forum/more_reply", R.string.method_community_postdetail_more),
	GET_POSTDETAIL_REPLY("forum/article/reply", R.string.method_community_postdetail_replay),
	GET_POSTDETAIL_POST_DELETE("forum/article/delete", R.string.method_community_postdetail_delete),
	GET_POSTDETAIL_REPLY_DELETE("forum/delete_reply", R.string.method_community_postdetail_delete_reply),
	
	// collection
	GET_COLLECTION("personal/favorite", R.string.method_collection),

	// praise
	GET_PRIASE("forum/praise", R.string.method_praise),
		
	// user_login
	GET_USER_THIRD_LOGIN("login/thirdParty", R.string.method_login),
	GET_USER_REGISTER("register", R.string.method_login),
	GET_USER_RESET_PASSWORD("register/reset_password", R.string.method_login),
	GET_USER_THIRD_BIND("register/thirdParty", R.string.method_login),
	GET_USER_THIRD_BIND2("personal/bind/phone", R.string.method_login),
	GET_USER_LOGOUT("login/logout", R.string.method_login),
	
	// setting 
	GET_USER_INFO("user/get_info", R.string.method_setting_userinfo),
	GET_USER_UPADATE("user/set_info", R.string.method_setting_user_update),
	
	// doctors
	GET_DOCTOR_INFO("consulting/doctorList", R.string.method_doctor_info),
	GET_COMMENT_LIST("estimate/queryEstimateList", R.string.method_doctor_info),
	
	GET_SETTING_MYDOCTOR("personal/myDoctorList", R.string.method_setting_mydoctor),
	GET_ORDER_SERVICE("servie/order/create", R.string.method_setting_mydoctor),
	GET_END_ORDER("estimate/endConsultation", R.string.method_comment),
	/**
	 * GET_END_ORDER and GET_COMMENT_ORDER share one display text resource.
	 */
	GET_COMMENT_ORDER("estimate/publishEstimate", R.string.method_comment),	
	
	GET_SETTING_MYMESSAGE("personal/myMessageList", R.string.method_setting_mymessage),
	GET_ORDER_LIST("personal/queryOrderDetailViewList", R.string.method_setting_mymessage),
	
	// doctor detail
	GET_DOCTORDETAIL_INFO("consulting/doctorDetail", R.string.method_doctordetail_get),
	/**
	 * Has the same path as GET_DOCTORDETAIL_INFO_GUEST, declared further down, and find returns
	 * this constant for that path.
	 */
	GET_DOCTORDETAIL_GUEST_INFO("consulting/doctorDetail/guest", R.string.method_doctordetail_get),
	GET_DOCTORDETAIL_FOCUS("personal/doctorFocus", R.string.method_doctordetail_get),
	
	// setting personal info
	GET_SETTING_PERSONAL_INFO("personal/home", R.string.method_setting_userinfo),
	GET_SETTING_BABY_LIST("personal/myBabyList", R.string.method_baby),
	GET_SETTING_BABY_DELETE("personal/deleteBaby", R.string.method_baby),
	GET_SETTING_BABY_EDIT("personal/saveBaby", R.string.method_baby),
	
	// setting collection
	GET_SETTING_MYCOLLECTION("personal/myFavoriteList", R.string.method_setting_mycollection),
	
	/**
	 * Some paths begin with a slash and others do not, and getValue returns them exactly as
	 * written.
	 */
	GET_SETTING_ABOUT("/about", R.string.method_setting),
	GET_SETTING_FEEDBACK("user/feedback", R.string.method_setting_feedback),
	GET_SETTING_CHECK_VERSION("version/read_version", R.string.method_setting),
	
	// 提交设备信息
	GET_LOG_INFORMATION("sys/operante_audit", R.string.method_setting),

	
	// guest doctor info
	GET_DOCTOR_GUEST_INFO("consulting/doctorList/guest", R.string.method_doctor_info), 
	
	// guest login
	GET_REGISTER_GUEST_LOGIN("register/guest/add", R.string.method_guest),
	
	// guest community
	GET_COMMUNITY_HEAD_INFO_GUEST("forum/types_and_head_imgs/guest", R.string.method_community),
	/**
	 * Guest variants append "/guest" to the member path, e.g. "forum/search_info" becomes
	 * "forum/search_info/guest".
	 */
	GET_COMMUNITY_LIST_INFO_GUEST("forum/search_info/guest", R.string.method_community),
	
	// guest book detail
	GET_BOOK_DETAIL_INFO_GUEST("information/view/guest", R.string.method_book),
	
	// guest doctor 
	GET_DOCTOR_INFO_GUEST("consulting/doctorList/guest", R.string.method_doctor_info),
	
	// guest doctor detail
	GET_DOCTORDETAIL_INFO_GUEST("consulting/doctorDetail/guest", R.string.method_doctordetail_get),
	
	// guest send post
	GET_COMMUNITY_POST_SEND_GUEST("forum/article/send/guest", R.string.method_community),
	
	// guest post detail
	GET_POSTDETAIL_INFO_GUEST("forum/view/guest", R.string.method_community_postdetail),
	GET_POSTDETAIL_MORE_GUEST("forum/more_reply/guest", R.string.method_community_postdetail_more),
	
	// guest doctor focus
	GET_DOCTORDETAIL_FOCUS_GUEST("personal/doctorFocus/guest", R.string.method_doctordetail_get),
	
	// guest my collection
	GET_SETTING_MYCOLLECTION_GUEST("personal/myFavoriteList/guest", R.string.method_setting_mycollection),
	
	// guest webview babay helper
	GET_WEBVIEW_BABAY_HELPER_GUEST("/open/public/babyhelper/guest/home", R.string.method_webview),
	/**
	 * The webview entries use paths that start under /open/public rather than controller-relative
	 * ones.
	 */
	GET_WEBVIEW_BABAY_FOODMENU_GUEST("/open/public/babyhelper/guest/msgNewCon", R.string.method_webview),

	// webview
	GET_WEBVIEW_BABAY("/open/public/babyRecordRestController/babyRecord", R.string.method_webview),
	GET_WEBVIEW_BABAY_HELPER("/open/public/babyhelper/home", R.string.method_webview),
	GET_WEBVIEW_BABAY_FOODMENU("/open/public/babyhelper/msgNewCon", R.string.method_webview),
	GET_FOOD_MENU("/open/public/babyhelper/api/recipteData", R.string.method_webview),
	
	// setting mypost
	GET_SETTING_MYPOST("personal/myForumList", R.string.method_setting_mypost);
	
	
	
	
	
	
	// 增加value值
	private String mValue = null;

	// 显示的文字
	private String mDisplayText = null;
	
	/**
	 * Runs once per constant during class initialization, so an exception here, such as from a
	 * missing resource, makes the whole enum unusable.
	 */
	private MethodUrlEnum(String value, int mDisplayTextResId) {
		this.mValue = value;
		// The text is cached, so a later locale or resource change is not reflected.
		this.mDisplayText = BaseApplication.getInstance().getResources().getString(mDisplayTextResId);
	}
	
	public String getDisplayText() {
		return mDisplayText;
	}
	
	/**
	 * For example, GET_LOG_INFORMATION returns "sys/operante_audit".
	 */
	public String getValue() {
		return mValue;
	}
	
	/**
	 * A linear scan in declaration order that returns null when no path matches, including for a
	 * null argument, since every constant has a non-null path and equals(null) is false.
	 */
	public static MethodUrlEnum find(String value) {
		MethodUrlEnum[] mues = MethodUrlEnum.values();
		
		MethodUrlEnum item = null;
		for (MethodUrlEnum mue : mues) {
			if (mue.mValue.equals(value)) {
				item = mue;
				// Stopping at the first hit means duplicated paths resolve to the earlier
				// constant: "consulting/doctorList/guest" gives GET_DOCTOR_GUEST_INFO, not
				// GET_DOCTOR_INFO_GUEST.
				break;
			}
		}
		
		return item;
	}
	
}
