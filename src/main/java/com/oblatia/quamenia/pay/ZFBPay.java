/*
 * Pays a takeout order by Alipay through the parent class and overrides only the step after
 * payment.
 */
package com.oblatia.quamenia.pay;

import android.app.Activity;
import android.content.Intent;

import com.oblatia.quamenia.home.HomeActivity;

/**
 * Alipay payment of a takeout order: as the mall's, but once paid it goes to the takeout home.
 */
public class ZFBPay extends com.oblatia.xylg.pay.ZFBPay {

	public ZFBPay(Activity activity) {
		super(activity);
	}

	@Override
	protected void paid() {
		// Opens HomeActivity from the paying activity without finishing it.
		activity.startActivity(new Intent(activity, HomeActivity.class));
	}
}
