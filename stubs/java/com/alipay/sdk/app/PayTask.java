// Stand-in for the Alipay SDK's PayTask: the Alipay app is not installed here, so pay answers unpaid (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Answers in Alipay's form resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={未安装支付宝，支付未完成};result={}";
	}
}
