/*
 * Serializable bean describing one doctor: profile text, hospital and department, counters, follow
 * and signing flags, schedule slots and purchasable services. Most accessors only store and return
 * values, but some getters reshape them on read. The three count getters turn an empty value into
 * "0" and write it back, and five text getters pass profile fields through
 * StringUtil.changeToHtml. Three nested serializable types hold the list and single entries:
 * service offers with a display price, schedule slots shown as an hour range, and the photo
 * service offer.
 */
package com.valvonia.angeltrain.doctors.model;

import com.valvonia.base.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoctorsInfo implements Serializable {
    /**
     * Fixed so that serialized doctors stay readable across builds while field changes remain
     * compatible; changing it makes earlier serialized objects fail to load.
     */
    private static final long serialVersionUID = 6804775066535142306L;
    private String avatarUrl;
    private String doctorOpenId;
    private String consultingUrl;
    private String departName;
    private String officeName;
	/**
	 * 是否被关注
	 */
    private Boolean focus;
	/**
	 * Unlike the other counts, this one has no "0" fallback in its getter, so it is returned
	 * exactly as stored.
	 */
	private String articleCount;
    /**
     * 简介
     */
    private String skills;
    /**
     * This single value is kept apart from the diagnoseDates list, and no code here derives one
     * from the other.
     */
    private String diagnoseDate;
    /**
     * 荣誉
     */
    private String honor;
    /**
     * 执业医院
     */
    private String hospitalIntro;
    /**
     * 是否签约专属医生
     */
    private Boolean isPatient;
    /**
     * 医生简历
     */
    private String resume;
    /**
     * 会诊次数
     */
    private String consultingCount;
    /**
     * 点评数量
     */
    private String estimateCount;
    /**
     * Kept as raw text with no formatting; only the nested offer types build a display price,
     * through getCurrentPriceStr.
     */
    private String servicePrice;
    private String doctorId;
    private String intro;
    /**
     * The name and doctorName fields are stored independently, and nothing here copies one into
     * the other.
     */
    private String name;
    private String type;
    private String doctorName;
    private String hospitalName;
    private String position;
    /**
     * 医生职级【主任医生、副主任。。。】
     */
    private String positionName;
    /**
     * 粉丝数
     */
    private String focusCount;

    /**
     * 最近诊断时间
     */
    private List<diagnoseDates> diagnoseDates = new ArrayList<diagnoseDates>();

    private String statusKey;
    /**
     * Starts as false, so getOnline returns false rather than null for objects created with new,
     * unless setOnline later stores null.
     */
    private Boolean  online = false;
    private String lastOrderId;
    
    /**
     * 医生的服务项目列表
     */
    private List<serviceTypeUsers> serviceTypeUsers = new ArrayList<serviceTypeUsers>();
    
    /**
     * 照片诊断服务
     */
    private PhotoServiceTypeUserTo photoServiceTypeUserTo;
    
    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * When StringUtil.isEmpty accepts the stored value, the field is overwritten with "0" before
     * returning. A read can therefore change state, and later serialization or getter calls see
     * "0" instead of what was set.
     */
    public String getFocusCount() {
        if(StringUtil.isEmpty(focusCount)){
            focusCount = "0";
        }
        return focusCount;
    }

    public void setFocusCount(String focusCount) {
        this.focusCount = focusCount;
    }

    /**
     * Returns the StringUtil.changeToHtml form of the stored text, while the setter stores it
     * unconverted, so a set followed by a get need not give back the same string.
     */
    public String getIntro() {
        return StringUtil.changeToHtml(intro);
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getConsultingUrl() {
        return consultingUrl;
    }

    public void setConsultingUrl(String consultingUrl) {
        this.consultingUrl = consultingUrl;
    }

    /**
     * Returns the boxed field directly, so it is null only if setOnline stored null.
     */
    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public String getDoctorOpenId() {
        return doctorOpenId;
    }

    public void setDoctorOpenId(String doctorOpenId) {
        this.doctorOpenId = doctorOpenId;
    }

	public String getArticleCount() {
		return articleCount;
	}

	public void setArticleCount(String articleCount) {
		this.articleCount = articleCount;
	}

	/**
	 * No default is set, so this returns null until setFocus is called; unboxing that result
	 * directly throws NullPointerException.
	 */
	public Boolean getFocus() {
		return focus;
	}

	public void setFocus(Boolean focus) {
		this.focus = focus;
	}

	/**
	 * Converted through StringUtil.changeToHtml on every read, as getIntro does.
	 */
	public String getResume() {
		return StringUtil.changeToHtml(resume);
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	/**
	 * The stored text is converted on each read, like getIntro.
	 */
	public String getHospitalIntro() {
		return StringUtil.changeToHtml(hospitalIntro);
	}

	public void setHospitalIntro(String hospitalIntro) {
		this.hospitalIntro = hospitalIntro;
	}

	/**
	 * No default is set, so this is null until setIsPatient is called, and it needs a null check
	 * before unboxing.
	 */
	public Boolean getIsPatient() {
		return isPatient;
	}

	public void setIsPatient(Boolean isPatient) {
		this.isPatient = isPatient;
	}

	/**
	 * The raw text is converted by StringUtil.changeToHtml on each read, as in getIntro.
	 */
	public String getSkills() {
		return StringUtil.changeToHtml(skills);
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getDiagnoseDate() {
		return diagnoseDate;
	}

	public void setDiagnoseDate(String diagnoseDate) {
		this.diagnoseDate = diagnoseDate;
	}

	/**
	 * Returns the converted form of the stored text, like getIntro.
	 */
	public String getHonor() {
		return StringUtil.changeToHtml(honor);
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	/**
	 * Applies the same empty-to-"0" write-back as getFocusCount.
	 */
	public String getConsultingCount() {
		if(StringUtil.isEmpty(consultingCount)){
			consultingCount = "0";
		}
		return consultingCount;
	}

	public void setConsultingCount(String consultingCount) {
		this.consultingCount = consultingCount;
	}

	/**
	 * Returns the live list, not a copy. It starts empty, so callers need no null check unless
	 * setDiagnoseDates stored null.
	 */
	public List<diagnoseDates> getDiagnoseDates() {
		return diagnoseDates;
	}

	public void setDiagnoseDates(List<diagnoseDates> diagnoseDates) {
		this.diagnoseDates = diagnoseDates;
	}

	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	public String getStatusKey() {
		return statusKey;
	}

	public void setStatusKey(String statusKey) {
		this.statusKey = statusKey;
	}

	/**
	 * Applies the same empty-to-"0" write-back as getFocusCount, so reading can change the stored
	 * value.
	 */
	public String getEstimateCount() {
		if(StringUtil.isEmpty(estimateCount)){
			estimateCount = "0";
		}
		return estimateCount;
	}

	public void setEstimateCount(String estimateCount) {
		this.estimateCount = estimateCount;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getOfficeName() {
		return officeName;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	/**
	 * Returns the live list, not a copy, and changes through it alter this doctor. It starts empty
	 * unless setServiceTypeUsers replaced it.
	 */
	public List<serviceTypeUsers> getServiceTypeUsers() {
		return serviceTypeUsers;
	}

	public void setServiceTypeUsers(List<serviceTypeUsers> serviceTypeUsers) {
		this.serviceTypeUsers = serviceTypeUsers;
	}
	
	public String getLastOrderId() {
		return lastOrderId;
	}

	public void setLastOrderId(String lastOrderId) {
		this.lastOrderId = lastOrderId;
	}

	/**
	 * Unlike the two list fields, this has no default and stays null until set.
	 */
	public PhotoServiceTypeUserTo getPhotoServiceTypeUserTo() {
		return photoServiceTypeUserTo;
	}

	public void setPhotoServiceTypeUserTo(PhotoServiceTypeUserTo photoServiceTypeUserTo) {
		this.photoServiceTypeUserTo = photoServiceTypeUserTo;
	}

	/**
	 * One entry in the doctor's serviceTypeUsers list, with every value, price and count included,
	 * kept as a string.
	 */
	public static class serviceTypeUsers implements Serializable {
		private static final long serialVersionUID = 1457441887166626836L;
		private String userServiceTypeId;
        private String serviceName;
        private String servicePrice;
        private String buyCount;
        private String unit;
        private String serviceCode;

        public String getServicePrice() {
            return servicePrice;
        }

        public void setServicePrice(String servicePrice) {
            this.servicePrice = servicePrice;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getUserServiceTypeId() {
            return userServiceTypeId;
        }

        public void setUserServiceTypeId(String userServiceTypeId) {
            this.userServiceTypeId = userServiceTypeId;
        }

        public String getBuyCount() {
            return buyCount;
        }

        public void setBuyCount(String buyCount) {
            this.buyCount = buyCount;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }
        
        /**
         * Only the exact strings "0.0" and "0" yield the free label; any other price gets "¥ "
         * plus the price plus unit. For example, price "30" with unit "次" gives "¥ 30次", while
         * "0.00" is not treated as free and gives "¥ 0.00" plus the unit. A null price is not free
         * either and prints as "null".
         */
        public String getCurrentPriceStr() {
			return ((!"0.0".equals(this.servicePrice)) && (!"0".equals(this.servicePrice))) ? ("¥ " + this.servicePrice + this.unit) : "免费";
		}
    }

    /**
     * One schedule slot in the doctor's diagnoseDates list, with its start date and start and end
     * hours.
     */
    public static class diagnoseDates implements Serializable{
		private static final long serialVersionUID = -6439772048783706264L;
		private String times;
        private String startOnlineDate;
        private String endOnlineHour;
        private String startOnlineHour;

        public String getStartOnlineDate() {
            return startOnlineDate;
        }

        public void setStartOnlineDate(String startOnlineDate) {
            this.startOnlineDate = startOnlineDate;
        }

        public String getEndOnlineHour() {
            return endOnlineHour;
        }

        public void setEndOnlineHour(String endOnlineHour) {
            this.endOnlineHour = endOnlineHour;
        }

        /**
         * The stored value is never read back, because getTimes builds its result from the hour
         * fields instead.
         */
        public void setTimes(String times) {
            this.times = times;
        }

        public String getStartOnlineHour() {
            return startOnlineHour;
        }

        public void setStartOnlineHour(String startOnlineHour) {
            this.startOnlineHour = startOnlineHour;
        }

        /**
         * Joins the start and end hours with a dash, so "09:00" and "12:00" give "09:00-12:00"; an
         * unset hour appears as "null".
         */
        public String getTimes() {
            return startOnlineHour + "-" + endOnlineHour;
        }
    }
    
    /**
     * The single photo diagnosis offer, with the same fields and price rule as serviceTypeUsers,
     * but a separate type held in photoServiceTypeUserTo.
     */
    public static class PhotoServiceTypeUserTo implements Serializable {

		private static final long serialVersionUID = -8081535974262566823L;
		
		private String userServiceTypeId;
		private String serviceName;
		private String servicePrice;
		private String buyCount;
		private String unit;
		private String serviceCode;
		
		public String getServicePrice() {
			return servicePrice;
		}

		public void setServicePrice(String servicePrice) {
			this.servicePrice = servicePrice;
		}

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public String getUserServiceTypeId() {
			return userServiceTypeId;
		}

		public void setUserServiceTypeId(String userServiceTypeId) {
			this.userServiceTypeId = userServiceTypeId;
		}

		public String getBuyCount() {
			return buyCount;
		}

		public void setBuyCount(String buyCount) {
			this.buyCount = buyCount;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getServiceCode() {
			return serviceCode;
		}

		public void setServiceCode(String serviceCode) {
			this.serviceCode = serviceCode;
		}
		
		 /**
		  * Uses the same rule as the list offers: only "0.0" or "0" gives the free label, so
		  * "0.00" still shows a price.
		  */
		 public String getCurrentPriceStr() {
			return ((!"0.0".equals(this.servicePrice)) && (!"0".equals(this.servicePrice))) ? ("¥ " + this.servicePrice + this.unit) : "免费";
		 }
    }
}
