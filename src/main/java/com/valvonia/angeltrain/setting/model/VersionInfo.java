/*
 * Holds the update record the app receives (force flag, minimum version, description, version code
 * and name, download paths) and judges it against the installed version name from BaseApplication.
 * isHasNewVersion and isForceUpdateVersion both rest on compareVersion, which compares dotted
 * versions as numbers part by part. getExtSetupUrl URL-decodes the extended download path each
 * time it is read and stores the decoded text back in the field.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.util.StringUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class VersionInfo implements Serializable {
	
	private static final long serialVersionUID = -3197989890403657572L;
	private String isForce;		//1为强制更新
	private String minCode;		//最低版本号
	private String versionDesc;	//版本描述
	private String versionCode;	//版本号
	private String versionName;	//版本名称
	private String setupUrl;		//下载路径
	private String extSetupUrl;	//扩展下载路径
	
	/**
	 * 是否有新版本
	 * @return
	 */
	public boolean isHasNewVersion() {
		boolean flag = false;
		// An empty or null versionCode means no new version is reported and the method returns
		// false.
		if (!StringUtil.isEmpty(this.versionCode)) {
			// Compared part by part, e.g. "2.1.3" is newer than "2.0.10". A segment with non-digits
			// makes Integer.valueOf throw NumberFormatException.
			if (compareVersion(this.versionCode, BaseApplication.getInstance().getAppVersionName()) > 0) flag = true;
		}
		return flag;
	}

	/**
	 * Compares two dotted versions part by part as whole numbers, a missing part counting as 0.
	 */
	private static int compareVersion(String version, String other) {
		// split takes a regular expression, so the dot is escaped; "2.1" gives ["2","1"].
		String[] parts = version.split("\\.");
		String[] otherParts = other.split("\\.");
		for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
			int part = i < parts.length ? Integer.valueOf(parts[i]) : 0;
			int otherPart = i < otherParts.length ? Integer.valueOf(otherParts[i]) : 0;
			// The first differing part decides the result; "1.10" against "1.9" returns 1 at the
			// second part because 10 > 9, where plain string order would rank it lower.
			if (part != otherPart) return part > otherPart ? 1 : -1;
		}
		// All parts equal, so the same version is neither newer nor older.
		return 0;
	}
	
	/**
	 * 是否强制更新版本
	 * @return
	 */
	public boolean isForceUpdateVersion() {
		// Starting at true means isForce "1" forces the update whatever minCode says.
		boolean flag = true;
		if (!"1".equals(this.isForce)) {
			// Not flagged as forced and no minimum given, so the update stays optional.
			if (StringUtil.isEmpty(this.minCode)) {
				flag = false;
			} else {
				// Forced only when the minimum is above the installed version: minCode "2.0"
				// against installed "1.9.5" gives 1 at the first part, so true; an equal version
				// gives 0 and false.
				if (compareVersion(this.minCode, BaseApplication.getInstance().getAppVersionName()) > 0) 
					flag = true;
				else flag = false;
			}
		}
		return flag;
	}
	
	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}
	
	public String getIsForce() {
		return isForce;
	}
	
	public void setMinCode(String minCode) {
		this.minCode = minCode;
	}
	
	public String getMinCode() {
		return minCode;
	}
	
	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}
	
	public String getVersionDesc() {
		return versionDesc;
	}
	
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	
	public String getVersionCode() {
		return versionCode;
	}
	
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	public String getVersionName() {
		return versionName;
	}
	
	public void setSetupUrl(String setupUrl) {
		this.setupUrl = setupUrl;
	}
	
	public String getSetupUrl() {
		return setupUrl;
	}

	public String getExtSetupUrl() {
		if (StringUtil.isNotBlank(extSetupUrl)) {
			try {
				// The decoded value replaces the field, so a later call decodes the already
				// decoded text again. UTF-8 is a charset every Java platform supports.
				extSetupUrl =  URLDecoder.decode(extSetupUrl, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return extSetupUrl;
	}

	public void setExtSetupUrl(String extSetupUrl) {
		this.extSetupUrl = extSetupUrl;
	}

	@Override
	public String toString() {
		// extSetupUrl is left out of this text.
		return "VersionInfo [isForce=" + isForce + ", minCode=" + minCode
				+ ", versionDesc=" + versionDesc + ", versionCode="
				+ versionCode + ", versionName=" + versionName
				+ ", setupUrl=" + setupUrl + "]";
	}
}
