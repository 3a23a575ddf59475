/*
 * Holds the parameters of one consultation session as plain getters and setters: socket address,
 * doctor, process and status fields, timing strings and an optional estimate. Three getters do
 * more than return a field. getRestMinute and Estimate.getLevel store a default when their field
 * is empty. getEndOverTimeSecond works out the seconds left until endDate. Only the nested
 * Estimate implements Serializable; the outer class does not.
 */
package com.valvonia.angeltrain.comm.model;

import com.valvonia.base.common.util.StringUtil;

import java.io.Serializable;

public class ConsultParamInfo {
	private String webSocketUrl;
	private String doctorName;
	private String doctorId;
	private String processId;
	private String avatarUrl;
	private String subjectType;
	private String tempMessageId;
	private String orderServiceStatus;  // 0 - 待定(会话不存在时返回值) 1 -服务中 2 -服务结束 3 -确认患者信息 4 -问诊单发送完毕（待接单） 5 -待定
	private String restMinute;
	private String startDate;
	private String endDate;
	private String overTimeMinute;  // 超时时间
	public String overTimeSecond;  // 超时时间
	private Estimate estimate;
	// 服务器当前时间
	private Long currDate;
	
	/**
	 * Nested rating payload with free text and a level string; it is Serializable with a fixed
	 * serialVersionUID.
	 */
	public static class Estimate implements Serializable{
		private static final long serialVersionUID = -4377441875945195553L;
		private String estimateContent;
		private String level;
		public String getEstimateContent() {
			return estimateContent;
		}
		public void setEstimateContent(String estimateContent) {
			this.estimateContent = estimateContent;
		}
		public String getLevel() {
			// An empty level is replaced by "3" and written back, so later reads and any
			// serialized copy also carry "3".
			if (StringUtil.isEmpty(level))
				level = "3";
			return level;
		}
		public void setLevel(String level) {
			this.level = level;
		}
	}
	/**
	 * @return 有效截至时间（秒）
	 */
	public long getEndOverTimeSecond(){
		// Stays 0 when endDate is empty or already passed, so callers never see a negative value.
		long overtime = 0;
		if (StringUtil.isNotEmpty(endDate)) {
			long currenttime = System.currentTimeMillis();
			// A server time in currDate is preferred over the device clock, so a wrong phone clock
			// does not shift the countdown. The subtraction assumes endDate uses the same
			// milliseconds as currentTimeMillis.
			if (StringUtil.isNotEmptyObj(currDate)){
				currenttime = currDate.longValue();
			}
			// A non-numeric endDate makes parseLong throw NumberFormatException out of this
			// getter.
			long endtime = Long.parseLong(endDate);
			long time =endtime-currenttime;
			if (time > 0) {
				// Integer division truncates. For example, endDate 1000000 and currDate 997500
				// give 2500 ms, which returns 2 seconds.
				overtime = time/1000;
			}
		}
		return overtime;
	}
	
	/**
	 * @param value the webSocketUrl to set
	 */
	public void setWebSocketUrl(String value) {
		this.webSocketUrl = value;
	}
	
	/**
	 * @return the webSocketUrl
	 */
	public String getWebSocketUrl() {
		return webSocketUrl;
	}
	
	/**
	 * @param value the doctorId to set
	 */
	public void setDoctorId(String value) {
		this.doctorId = value;
	}
	
	/**
	 * @return the doctorId
	 */
	public String getDoctorId() {
		return doctorId;
	}

	/**
	 * @param value the processId to set
	 */
	public void setProcessId(String value) {
		this.processId = value;
	}
	
	/**
	 * @return the processId
	 */
	public String getProcessId() {
		return processId;
	}

	/**
	 * @param value the avatarUrl to set
	 */
	public void setAvatarUrl(String value) {
		this.avatarUrl = value;
	}
	
	/**
	 * @return the avatarUrl
	 */
	public String getAvatarUrl() {
		return avatarUrl;
	}

	/**
	 * @param value the subjectType to set
	 */
	public void setSubjectType(String value) {
		this.subjectType = value;
	}
	
	/**
	 * @return the subjectType
	 */
	public String getSubjectType() {
		return subjectType;
	}

	/**
	 * @param value the doctorName to set
	 */
	public void setDoctorName(String value) {
		this.doctorName = value;
	}
	
	/**
	 * @return the doctorName
	 */
	public String getDoctorName() {
		return doctorName;
	}
	
	/**
	 * @param value the tempMessageId to set
	 */
	public void setTempMessageId(String value) {
		this.tempMessageId = value;
	}
	
	/**
	 * @return the tempMessageId
	 */
	public String getTempMessageId() {
		return tempMessageId;
	}

	public String getOrderServiceStatus() {
		return orderServiceStatus;
	}

	public void setOrderServiceStatus(String orderServiceStatus) {
		this.orderServiceStatus = orderServiceStatus;
	}
	
	public String getRestMinute() {
		// An empty restMinute is stored back as "0", so the getter never returns null or an empty
		// string.
		if (StringUtil.isEmpty(restMinute)) restMinute = "0";
		return restMinute;
	}

	public void setRestMinute(String restMinute) {
		this.restMinute = restMinute;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getOverTimeMinute() {
		return overTimeMinute;
	}

	public void setOverTimeMinute(String overTimeMinute) {
		this.overTimeMinute = overTimeMinute;
	}

	public Estimate getEstimate() {
		return estimate;
	}

	public void setEstimate(Estimate estimate) {
		this.estimate = estimate;
	}

	public Long getCurrDate() {
		return currDate;
	}

	public void setCurrDate(Long currDate) {
		this.currDate = currDate;
	}
}
