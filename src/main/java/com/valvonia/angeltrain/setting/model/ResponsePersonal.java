/*
 * Reads the personal center's header data. data is a nested PersonalInfo with getters only, so its
 * four strings come from the reply by reflection.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

/**
 * 个人中心：头像、昵称和默认宝宝。
 */
public class ResponsePersonal extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = -4526318890715120473L;
	private PersonalInfo data;

	public PersonalInfo getData() {
		return data;
	}

	public void setData(PersonalInfo data) {
		this.data = data;
	}

	/**
	 * Static, so it can be created without an enclosing ResponsePersonal, as a mapper needs for a
	 * nested type.
	 */
	public static class PersonalInfo {
		private String userAvatarUrl;
		private String userName;
		private String babyName;
		private String babyBirthday;	// yyyy-MM-dd

		public String getUserAvatarUrl() {
			return userAvatarUrl;
		}

		public String getUserName() {
			return userName;
		}

		public String getBabyName() {
			return babyName;
		}

		public String getBabyBirthday() {
			return babyBirthday;
		}
	}
}
