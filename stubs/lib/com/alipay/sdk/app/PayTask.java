// Stand-in for the outside service SDK Alipay (app payment): PayTask hands an order to Alipay and gives back its answer. There is no Alipay here, so a payment answers unpaid unless a test has set paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Only a test sets this: while true, payments answer as paid (resultStatus 9000). */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** Answers "resultStatus={code};memo={text};result={...}": 9000 paid, 6001 not paid (cancelled). */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={Payment not done};result={}";
	}
}
