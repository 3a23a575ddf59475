// Stand-in for the Alipay SDK's PayTask: the Alipay app is not installed here, so pay answers unpaid (resultStatus 6001) unless a test has asked for a paid answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean sPaidForTest;

	public PayTask(Activity activity) {
	}

	/** Test hook: later payments answer paid (resultStatus 9000). Only tests call it. */
	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	/** Answers in Alipay's form resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		if (sPaidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={未安装支付宝，支付未完成};result={}";
	}
}
