/*
 * pay and yePay differ only in the yepay flag. Both pass waimai as false, though a subclass can
 * call sendPay with other values.
 */
package com.oblatia.xylg.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat payment: pay for an order, yePay for a balance recharge. WeChat answers through
 * wxapi.WXPayEntryActivity, which picks where to go from yepay / waimai in the prefs "wxpay".
 */
public class WXPay {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * pay_sn must be set before pay or yePay, because it becomes the request's prepayId. token is
	 * not sent in this request.
	 */
	public String pay_sn;
	public String token;

	public void pay(Activity activity) {
		sendPay(activity, false, false);
	}

	public void yePay(Activity activity) {
		sendPay(activity, true, false);
	}

	protected void sendPay(Activity activity, boolean yepay, boolean waimai) {
		// The flags are committed before WeChat is called, so they are already stored when the
		// answer comes back. They are written even when WeChat turns out to be missing.
		SharedPreferences.Editor editor = activity.getSharedPreferences("wxpay",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("yepay", yepay);
		editor.putBoolean("waimai", waimai);
		editor.commit();

		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
		// Without WeChat installed the user sees a toast and no payment request is sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, R.string.wx_not_installed, Toast.LENGTH_SHORT).show();
			return;
		}
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = pay_sn;
		api.sendReq(req);
	}
}
