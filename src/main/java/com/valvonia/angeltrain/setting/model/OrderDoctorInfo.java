/*
 * Serializable bean for one doctor-consultation order: its price, several status codes, the
 * doctor's identity and workplace, timing, and the latest message. Most accessors just store and
 * return values. Two getters rewrite their field when read: getOrderConsulteStatus replaces an
 * empty value with 0, and getCreateDate drops the seconds from long timestamps. Because these
 * changes are written back, later reads and serialization see the adjusted value.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.base.common.util.StringUtil;

import java.io.Serializable;

public class OrderDoctorInfo implements Serializable {

	private static final long serialVersionUID = 4672794119128151484L;
	/**
	 * Boxed Double, so it is null when no price was set.
	 */
	private Double price;   //价格
	/**
	 * There are four separate status fields. orderStatus, serviceStatus and orderConsulteStatus
	 * are Integers, while status is a String, and none of them is derived from another here.
	 */
	private Integer orderStatus;   //订单状态
	private String orderNo;   //订单号
	private Integer serviceStatus; //订单服务状态
	private String status;        //订单支付状态
	private String doctorId;     //医生ID
	private String avatarUrl;    //医生头像url
	private String createDate;   //创建时间
	private String doctorName;   //姓名
	private String newMessage;   //最新的消息推送
	private String detailId;
	/**
	 * A primitive, so it is false until setNew is called.
	 */
	private boolean isNew;       //当前的订单是否是最新的

	private Integer overTime; //	超时时间
	private String feedbackFlag; //	提醒医生接诊flag
	private String hospitalName; //	服务医院
	private String officeName; //服务科室
	private String officePositions; //	医生职称
	private Integer orderConsulteStatus; //旧版咨询状态

	public Integer getOrderConsulteStatus() {
		// When StringUtil.isEmptyObj reports the value empty, 0 is stored in the field and
		// returned instead.
		if(StringUtil.isEmptyObj(orderConsulteStatus)) {
			orderConsulteStatus = 0; //默认为0
		}
		return orderConsulteStatus;
	}

	public void setOrderConsulteStatus(Integer orderConsulteStatus) {
		this.orderConsulteStatus = orderConsulteStatus;
	}

	public String getFeedbackFlag() {
		return feedbackFlag;
	}

	public void setFeedbackFlag(String feedbackFlag) {
		this.feedbackFlag = feedbackFlag;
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

	public String getOfficePositions() {
		return officePositions;
	}

	public void setOfficePositions(String officePositions) {
		this.officePositions = officePositions;
	}

	public Integer getOverTime() {
		return overTime;
	}

	public void setOverTime(Integer overTime) {
		this.overTime = overTime;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}


	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean aNew) {
		isNew = aNew;
	}

	public void setPrice(Double value) {
		this.price = value;
	}
	public Double getPrice() {
		return this.price;
	}
	public void setOrderNo(String value) {
		this.orderNo = value;
	}
	public String getOrderNo() {
		return this.orderNo;
	}
	public void setServiceStatus(Integer value) {
		this.serviceStatus = value;
	}
	public Integer getServiceStatus() {
		return this.serviceStatus;
	}
	public void setStatus(String value) {
		this.status = value;
	}
	public String getStatus() {
		return this.status;
	}
	public void setDoctorId(String value) {
		this.doctorId = value;
	}
	public String getDoctorId() {
		return this.doctorId;
	}
	public void setAvatarUrl(String value) {
		this.avatarUrl = value;
	}
	public String getAvatarUrl() {
		return this.avatarUrl;
	}
	public void setCreateDate(String value) {
		this.createDate = value;
	}
	public String getCreateDate() {
		// Only values that StringUtil.isNotEmpty accepts are trimmed. A 19-character yyyy-MM-dd
		// HH:mm:ss value loses its last three characters and becomes the 16-character yyyy-MM-dd
		// HH:mm. That shorter string replaces the field, so the next read returns it unchanged.
		if (StringUtil.isNotEmpty(createDate)) {
			try {
				// 超过16位时去掉末尾3位(秒)
				if (createDate.length() > 16) {
					createDate = createDate.substring(0, createDate.length() - 3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return createDate;
	}
	public void setDoctorName(String value) {
		this.doctorName = value;
	}
	public String getDoctorName() {
		return this.doctorName;
	}
	public void setNewMessage(String value) {
		this.newMessage = value;
	}
	public String getNewMessage() {
		return this.newMessage;
	}
	public void setDetailId(String value) {
		this.detailId = value;
	}
	public String getDetailId() {
		return this.detailId;
	}
}
