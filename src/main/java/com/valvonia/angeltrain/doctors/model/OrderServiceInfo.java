package com.valvonia.angeltrain.doctors.model;

/**
 * A created (unpaid) order with what the chosen payment needs: the WeChat PayReq fields, or the
 * Alipay order string with its signature.
 */
public class OrderServiceInfo {

	private String orderDetailId;
	// 微信
	private String appid;
	private String partnerid;
	private String prepayid;
	private String packageValue;
	private String noncestr;
	private String timestamp;
	private String sign;
	// 支付宝
	private String orderInfo;
	private String signType;

	public String getOrderDetailId() {
		return orderDetailId;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public String getSignType() {
		return signType;
	}
}
