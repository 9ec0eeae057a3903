/*
 * Pays a takeout order by WeChat through the parent class, changing only the flags given to its
 * sendPay.
 */
package com.oblatia.quamenia.pay;

import android.app.Activity;

/**
 * WeChat payment of a takeout order: as the mall's, but the answer leads to the takeout home
 * ("wxpay" waimai).
 */
public class WXPay extends com.oblatia.xylg.pay.WXPay {

	@Override
	public void pay(Activity activity) {
		sendPay(activity, false, true);
	}
}
