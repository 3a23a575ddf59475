package com.valvonia.base.common.constants;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.util.StringUtil;

/**
 * 拼接接口URL：基址＋方法名＋方法参数＋公共参数<br>
 * 默认基址为 ConfigurationSettings.HTTP_BASE_URL，可通过 setBaseAddress 修改
 */
public class BaseUrlConfig {

	private static BaseUrlConfig baseUrl;

	private String mBaseAddress;// 基址
	private String mMethodName;// 前缀＋方法名＋后缀 ="/product/order/get_order_status"
	private String mMethodParam;// 方法需要传递的参数
	private String mCommParam;// 固定参数：客户端版本、clientId、设备类型resource = ANDROID

	/**
	 * Every call builds a new instance, so settings made on one URL never carry over to another.
	 */
	public static BaseUrlConfig getInstance() {
		baseUrl = new BaseUrlConfig();
		return baseUrl;
	}

	private BaseUrlConfig() {
		mBaseAddress = ConfigurationSettings.HTTP_BASE_URL;
		mMethodParam = "";
		// Computed once here, for example "clientVersion=1.0&clientId=abc&resource=ANDROID".
		mCommParam = getVersionId() + "&" + getClientId() + "&" + getDevice();
	}

	/**
	 * @param baseAddress
	 *            the mBaseAddress to set
	 */
	// 设置基址
	public void setBaseAddress(String baseAddress) {
		this.mBaseAddress = baseAddress;
	}

	/**
	 * @return the mMethodName
	 */
	public String getMethodName() {
		return mMethodName;
	}

	/**
	 * @param mMethodName
	 *            the mMethodName to set
	 */
	// 设置方法名称
	public void setMethodName(String mMethodName) {
		this.mMethodName = mMethodName;
	}

	/**
	 * @return the mMethodParam
	 */
	public String getMethodParam() {
		return mMethodParam;
	}

	/**
	 * @param mMethodParam
	 *            the mMethodParam to set
	 */
	// 设置方法传递参数
	public void setMethodParam(String mMethodParam) {
		this.mMethodParam = mMethodParam;
	}

	/**
	 * @return the mCommParam
	 */
	public String getCommParam() {
		return mCommParam;
	}

	/**
	 * @param mCommParam
	 *            the mCommParam to set
	 */
	// 设置公共参数
	public void setCommParam(String mCommParam) {
		this.mCommParam = mCommParam;
	}

	public String getClientId() {
		return "clientId=" + BaseApplication.getInstance().getVID();
	}

	public String getUserId() {
		return "userId=" + ConfigurationSettings.getUserId();
	}

	public String getDevice() {
		return "resource=ANDROID";
	}

	public String getVersionId() {
		return "clientVersion=" + BaseApplication.getInstance().getAppVersionName();
	}

	/***
	 * 基址＋方法名，再追加方法参数与公共参数，空格替换为%20
	 * 
	 * @return 拼接后的URL，不以？结尾
	 */
	// 合并地址
	public String getHttpUrl() {
		String url = "";

		// 基址+模块+方法
		url = mBaseAddress + this.getMethodName();

		// 有方法参数 (?)方法参数&通用参数
		if (StringUtil.isNotEmpty(this.getMethodParam())) {
			url += "?" + this.getMethodParam();

			// 有通用参数 (?)方法参数&通用参数
			if (StringUtil.isNotEmpty(this.getCommParam())) {
				url += "&" + this.getCommParam();
			}
		}
		// 方法没参数 ?+通用参数
		else {
			if (StringUtil.isNotEmpty(this.getCommParam())) {
				url += "?" + this.getCommParam();
			}
		}
		// Only spaces are encoded; other characters pass through unchanged.
		return url.replaceAll(" ", "%20");// 替换空格
	}

	public String getHttpUserUrl() {
		String url = "";

		// 基址+模块+方法
		url = mBaseAddress + this.getMethodName();

		// 有方法参数 (?)方法参数&通用参数
		if (StringUtil.isNotEmpty(this.getMethodParam())) {
			url += "?" + this.getMethodParam();

			// 有通用参数 (?)方法参数&通用参数
			if (StringUtil.isNotEmpty(this.getCommParam())) {
				url += "&" + this.getCommParam();
				// This is always true, because the value starts with "userId=". The user id is
				// therefore appended exactly when common parameters are present.
				if (StringUtil.isNotEmpty(this.getUserId())) {
					url += "&" + this.getUserId();
				}

			}
		}
		// 方法没参数 ?+通用参数
		else {
			if (StringUtil.isNotEmpty(this.getCommParam())) {
				url += "?" + this.getCommParam();
				if (StringUtil.isNotEmpty(this.getUserId())) {
					url += "&" + this.getUserId();
				}

			}
		}
		return url.replaceAll(" ", "%20");// 替换空格
	}

	/**
	 * Carries neither method nor common parameters.
	 */
	public String getPostHttpUrl() {
		String url = "";

		// 基址+模块+方法
		url = mBaseAddress + this.getMethodName();

		return url;
	}

	// 缺省加上域名
	public static String getImageUrl(String path)
	{
		String url = path;
		// Any other path is treated as relative and prefixed with HTTP_DOMAINNAME. A null path
		// throws NullPointerException.
		if (!path.startsWith("http://") && !path.startsWith("https://") && !path.startsWith("file://"))// 普通资源
		{
			url = ConfigurationSettings.HTTP_DOMAINNAME + path;
		}
		return url;
	}
}
