/*
 * Carries one baby's profile between screens. Being Serializable, it can travel as an Intent
 * extra. Dates, flags and ages stay strings as received, so callers compare them as text.
 */
package com.valvonia.angeltrain.setting.model;

import java.io.Serializable;

/**
 * One baby of the user (baby list, default baby on the home page); passed between screens as the
 * "baby_info" extra.
 */
public class BabyInfo implements Serializable {

	/**
	 * The fixed serialVersionUID keeps a serialized BabyInfo readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -2381507409932416750L;
	private String babyId;
	private String name;
	private String gender;			// "0" 小王子, "1" 小公主
	private String birthday;		// yyyy-MM-dd
	private String preBirthday;		// 预产期 yyyy-MM-dd
	private String youBaby;			// 与宝宝的关系
	private String avatarUrl;
	private String age;
	private String correctionAge;	// 矫正年龄
	private String preemineFlag;	// "yes" 早产
	private String readOnly;		// "yes" 不能删除
	/**
	 * Starts at 0, so a baby made by the constructor counts as not default until setDefaultBaby(1)
	 * or the reply sets it. Being an Integer, it can still be set to null.
	 */
	private Integer defaultBaby = 0;	// 1 默认宝宝
	/**
	 * todayName, todayAge, weightRange and heightRange have getters only, so only reflection fills
	 * them.
	 */
	private String todayName;
	private String todayAge;
	private String weightRange;
	private String heightRange;

	public String getBabyId() {
		return babyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getPreBirthday() {
		return preBirthday;
	}

	public String getYouBaby() {
		return youBaby;
	}

	public void setYouBaby(String youBaby) {
		this.youBaby = youBaby;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getAge() {
		return age;
	}

	public String getCorrectionAge() {
		return correctionAge;
	}

	public String getPreemineFlag() {
		return preemineFlag;
	}

	public String getReadOnly() {
		return readOnly;
	}

	public Integer getDefaultBaby() {
		return defaultBaby;
	}

	public void setDefaultBaby(Integer defaultBaby) {
		this.defaultBaby = defaultBaby;
	}

	public String getTodayName() {
		return todayName;
	}

	public String getTodayAge() {
		return todayAge;
	}

	public String getWeightRange() {
		return weightRange;
	}

	public String getHeightRange() {
		return heightRange;
	}
}
