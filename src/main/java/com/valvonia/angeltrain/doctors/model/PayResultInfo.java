package com.valvonia.angeltrain.doctors.model;

import java.io.Serializable;

/**
 * Outcome of a payment handed to the pay result screen ("param_info2").
 */
public class PayResultInfo implements Serializable {

	private static final long serialVersionUID = 6093378128650462715L;
	private int payType;	// 1 支付宝
	private int statue;		// 1 支付成功, 0 待确认, -1 支付失败
	private String message;

	public PayResultInfo(int payType, int statue, String message) {
		this.payType = payType;
		this.statue = statue;
		this.message = message;
	}

	public int getStatue() {
		return statue;
	}
}
