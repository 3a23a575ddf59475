/*
 * Maps one row of the DOCTOR table to a value object through ORMLite annotations. DOCTOR_ID is the
 * id column, supplied by the caller. Counts and price are stored as strings. The online flag is a
 * Boolean wrapper kept beside a separate STATUSKEY string. The static strings GENERAL_DOCTOR ("2")
 * and PROFESSOR_DOCTOR ("1") are not final, and no code here compares them with doctorType.
 */
package com.valvonia.base.common.database.entity;

import com.valvonia.base.common.base.vo.BaseVO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 医生 信息表
 */
@DatabaseTable(tableName = "DOCTOR")
public class DoctorVO extends BaseVO {

	/** 序列号ID */
	private static final long serialVersionUID = -1648738718598222169L;

	/** ID */
	@DatabaseField(columnName = "DOCTOR_ID", id = true)
	private String doctorId;

	/** 医生姓名 */
	@DatabaseField(columnName = "NAME")
	private String name;

	/** 头像路径 */
	@DatabaseField(columnName = "AVATARURL")
	private String avatarUrl;

	/** 关注人数 */
	@DatabaseField(columnName = "FOCUSCOUNT")
	private String focusCount;

	/** 医生简介 */
	@DatabaseField(columnName = "INTRO")
	private String intro;

	/** 职称 */
	@DatabaseField(columnName = "POSITION")
	private String position;

	/** 当前是否在线 */
	@DatabaseField(columnName = "ONLINE")
	private Boolean online;

	/** 医生会诊跳转URL */
	@DatabaseField(columnName = "CONSULTINGURL")
	private String consultingUrl;

	/** 擅长领域 */
	@DatabaseField(columnName = "SKILLS")
	private String skills;

	/** 工作单位 */
	@DatabaseField(columnName = "DEPARTNAME")
	private String departName;

	/** 确诊时间 */
	@DatabaseField(columnName = "DIAGNOSEDATE")
	private String diagnoseDate;

	/** 荣誉 */
	@DatabaseField(columnName = "HONOR")
	private String honor;

	/** 会诊人数 */
	@DatabaseField(columnName = "CONSULTINGCOUNT")
	private String consultingCount;

	/** 服务价格 */
	@DatabaseField(columnName = "SERVICEPRICE")
	private String servicePrice;

	/** 是否在线 */
	@DatabaseField(columnName = "STATUSKEY")
	private String statusKey;

	/** 类型 */
	@DatabaseField(columnName = "DOCTORTYPE")
	private String doctorType;

	/** 普通 */
	public static String GENERAL_DOCTOR = "2";

	/** 专家 */
	public static String PROFESSOR_DOCTOR = "1";

	/**
	 * DOCTOR_ID is the id column, so this value picks the row an ORMLite update or delete by id
	 * acts on.
	 */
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
	 * The count is text, so sorting by it compares characters: "9" sorts after "10". Numeric use
	 * needs Integer.parseInt, which throws on null or non-digit text.
	 */
	public String getFocusCount() {
		return focusCount;
	}

	public void setFocusCount(String focusCount) {
		this.focusCount = focusCount;
	}

	public String getIntro() {
		return intro;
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

	/**
	 * Returns a Boolean that is null when ONLINE was never set. A direct test such as if
	 * (doctor.getOnline()) then throws NullPointerException.
	 */
	public Boolean getOnline() {
		return online;
	}

	public void setOnline(Boolean online) {
		this.online = online;
	}

	public String getConsultingUrl() {
		return consultingUrl;
	}

	public void setConsultingUrl(String consultingUrl) {
		this.consultingUrl = consultingUrl;
	}

	public String getSkills() {
		return skills;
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

	/**
	 * Stored as text with no parsing or format check, so any string is accepted.
	 */
	public String getDiagnoseDate() {
		return diagnoseDate;
	}

	public void setDiagnoseDate(String diagnoseDate) {
		this.diagnoseDate = diagnoseDate;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	/**
	 * Also text, so it has the same ordering and parsing issues as focusCount.
	 */
	public String getConsultingCount() {
		return consultingCount;
	}

	public void setConsultingCount(String consultingCount) {
		this.consultingCount = consultingCount;
	}

	/**
	 * The price is text with no numeric or currency check. Arithmetic on it needs parsing first,
	 * e.g. new BigDecimal("12.50").
	 */
	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	/**
	 * Stored apart from online, so setting one leaves the other unchanged.
	 */
	public String getStatusKey() {
		return statusKey;
	}

	public void setStatusKey(String statusKey) {
		this.statusKey = statusKey;
	}

	public String getDoctorType() {
		return doctorType;
	}

	/**
	 * Accepts any string. Nothing checks it against GENERAL_DOCTOR or PROFESSOR_DOCTOR.
	 */
	public void setDoctorType(String doctorType) {
		this.doctorType = doctorType;
	}

}
