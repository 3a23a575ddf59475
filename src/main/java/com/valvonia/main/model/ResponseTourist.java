/*
 * Maps a response describing one user account: data holds a TData with account, profile and
 * activity fields, and TData in turn holds a TUserInfo with location and timestamps. totalElements
 * sits beside data at the top level. All three types only store values through getters and
 * setters; dates stay as strings, and counts, flags and coordinates use boxed types, so every
 * value that was never set reads as null.
 */
package com.valvonia.main.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseTourist extends BaseResponseJsonModelVO {

	/**
	 * 版本号.
	 */
	private static final long serialVersionUID = 8702984660944100031L;
	/**
	 * Null until set; it and totalElements are set separately and nothing here ties one to the
	 * other.
	 */
	private TData data;
	/**
	 * It is boxed, so null means not set, and unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer totalElements;
	
	public void setTotalElements(Integer value) {
		this.totalElements = value;
	}
	public Integer getTotalElements() {
		return this.totalElements;
	}

	/**
	 * A static nested class, so it is created without an enclosing ResponseTourist.
	 */
	public static class TData {

		private String account;
		/**
		 * createDate and updateDate are raw strings, with no parsing or format check in this
		 * class.
		 */
		private String createDate;
		/**
		 * The two counts are Integer and online is Boolean, so each is null when not set, and
		 * unboxing it then throws NullPointerException.
		 */
		private Integer doctorConsultingCount;
		private Integer doctorReplyCount;
		private String fromType;
		private String gender;
		/**
		 * This is a String, not a Boolean like online, so it has to be compared as text.
		 */
		private String isActive;
		private String name;
		private Boolean online;
		private String openId;
		private String type;
		private String updateDate;
		private String userId;
		private TUserInfo userInfo;

        public void setDoctorReplyCount(Integer value) {
            this.doctorReplyCount = value;
        }
        public Integer getDoctorReplyCount() {
            return this.doctorReplyCount;
        }

        public void setType(String value) {
            this.type = value;
        }
        public String getType() {
            return this.type;
        }

        public void setUpdateDate(String value) {
            this.updateDate = value;
        }
        public String getUpdateDate() {
            return this.updateDate;
        }

        public void setOnline(Boolean value) {
            this.online = value;
        }
        public Boolean getOnline() {
            return this.online;
        }

        public void setIsActive(String value) {
            this.isActive = value;
        }
        public String getIsActive() {
            return this.isActive;
        }

        public void setUserId(String value) {
            this.userId = value;
        }
        public String getUserId() {
            return this.userId;
        }

        public void setName(String value) {
            this.name = value;
        }
        public String getName() {
            return this.name;
        }

        public void setDoctorConsultingCount(Integer value) {
            this.doctorConsultingCount = value;
        }
        public Integer getDoctorConsultingCount() {
            return this.doctorConsultingCount;
        }

        public void setAccount(String value) {
            this.account = value;
        }
        public String getAccount() {
            return this.account;
        }

        public void setGender(String value) {
            this.gender = value;
        }
        public String getGender() {
            return this.gender;
        }

        public void setUserInfo(TUserInfo value) {
            this.userInfo = value;
        }
        public TUserInfo getUserInfo() {
            return this.userInfo;
        }

        public void setCreateDate(String value) {
            this.createDate = value;
        }
        public String getCreateDate() {
            return this.createDate;
        }

        public void setFromType(String value) {
            this.fromType = value;
        }
        public String getFromType() {
            return this.fromType;
        }

        public void setOpenId(String value) {
            this.openId = value;
        }
        public String getOpenId() {
            return this.openId;
        }

        /**
         * Nested one level deeper and also static; it is reached through TData.getUserInfo.
         */
        public static class TUserInfo {

			private String createDate;
			/**
			 * Latitude and longitude are boxed Integer values, so they hold whole numbers only and
			 * read null when not set.
			 */
			private Integer latitude;
			private Integer longitude;
			private String resueStr;
			private String updateDate;
			private String userInfoId;

            public void setUserInfoId(String value) {
                this.userInfoId = value;
            }
            public String getUserInfoId() {
                return this.userInfoId;
            }

            public void setResueStr(String value) {
                this.resueStr = value;
            }
            public String getResueStr() {
                return this.resueStr;
            }

            public void setLongitude(Integer value) {
                this.longitude = value;
            }
            public Integer getLongitude() {
                return this.longitude;
            }

            public void setLatitude(Integer value) {
                this.latitude = value;
            }
            public Integer getLatitude() {
                return this.latitude;
            }

            public void setCreateDate(String value) {
                this.createDate = value;
            }
            public String getCreateDate() {
                return this.createDate;
            }

            public void setUpdateDate(String value) {
                this.updateDate = value;
            }
            public String getUpdateDate() {
                return this.updateDate;
            }

		}
	}

	public void setData(TData value) {
		this.data = value;
	}
	public TData getData() {
		return this.data;
	}
}
