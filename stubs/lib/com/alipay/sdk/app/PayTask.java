// Stand-in for the outside service SDK Alipay (app payment): PayTask hands an order to Alipay and gives back its answer. There is no Alipay here, so a payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Answers "resultStatus={code};memo={text};result={...}": here always 6001, not paid (cancelled). */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={Payment not done};result={}";
	}
}
