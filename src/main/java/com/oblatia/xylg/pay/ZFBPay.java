/*
 * pay builds the order string from the public fields and runs Alipay's PayTask on a new thread.
 * The raw result is then posted to mHandler, which runs on the thread that created this object.
 * The handler pulls out resultStatus. Only 9000 shows success and calls paid; any other value, or
 * none at all, shows the not-done toast. Set all public fields before pay, because getOrderInfo
 * reads them once, and a null field appears in the order as the text null.
 */
package com.oblatia.xylg.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.orderinfo.OblatiaOrderInfoActivity;

/**
 * Alipay payment: hands the order to Alipay; once paid, from="yue" (a recharge) goes back to the
 * member page and anything else opens my orders.
 */
public class ZFBPay {
	private static final int SDK_PAY_FLAG = 1;

	public String ordernum;
	public String body;
	public String price;
	public String subject;
	public String notify_url;
	public String from;

	protected Activity activity;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String result = (String) msg.obj;
				Log.e("zfbpay", "the result is " + result);
				// Success is decided only by the exact status text 9000; the rest of the result is
				// only logged.
				if ("9000".equals(getResultStatus(result))) {
					Toast.makeText(activity, R.string.pay_success, Toast.LENGTH_SHORT).show();
					paid();
				} else {
					Toast.makeText(activity, R.string.pay_not_done, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	public ZFBPay(Activity activity) {
		this.activity = activity;
	}

	public void pay() {
		final String orderInfo = getOrderInfo();
		// Alipay must not be called on the main thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo);
				mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
			}
		}).start();
	}

	private String getOrderInfo() {
		return "out_trade_no=\"" + ordernum + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notify_url + "\"";
	}

	/**
	 * Returns the text between "resultStatus={" and the next "}". For example,
	 * resultStatus={9000};memo={} gives 9000. A null result, or one without the key, gives an
	 * empty string.
	 */
	private static String getResultStatus(String result) {
		String key = "resultStatus={";
		int i = result == null ? -1 : result.indexOf(key);
		if (i < 0) {
			return "";
		}
		i += key.length();
		return result.substring(i, result.indexOf("}", i));
	}

	/**
	 * Where to go once paid.
	 */
	protected void paid() {
		Intent intent;
		Bundle bundle = new Bundle();
		// Only the exact text yue selects the recharge path. A null from, or any other value,
		// opens the orders screen with frag 0.
		if ("yue".equals(from)) {
			intent = new Intent(activity, OblatiaHomeActivity.class);
			bundle.putInt("tabid", 4);
		} else {
			intent = new Intent(activity, OblatiaOrderInfoActivity.class);
			bundle.putInt("frag", 0);
		}
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
