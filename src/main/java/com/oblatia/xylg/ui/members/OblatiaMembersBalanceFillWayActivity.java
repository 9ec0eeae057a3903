/*
 * Offers the ways to pay a recharge, using the payment serial and price passed in the launching
 * intent. Two of the options open another activity, and the shared tail of onClick sends them
 * pay_sn and from="yue". The ZFBPay and WXPay options start their own payment objects and return
 * early. The toolbar back button and the hardware back key follow the same rule: when suc is set
 * they set ActionHoder.CURRENT_ACTION and finish every entry of as except ActivityHolder.PARENT.
 * Otherwise they close only this screen.
 */
package com.oblatia.xylg.ui.members;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.pay.WXPay;
import com.oblatia.xylg.pay.ZFBPay;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.orderinfo.CFTActivity;
import com.oblatia.xylg.ui.orderinfo.LgFillActivity;
import com.oblatia.xylg.utils.ActionHoder;
import com.oblatia.xylg.utils.ActivityHolder;

/**
 * 会员个人中心充值方式
 * 
 */
public class OblatiaMembersBalanceFillWayActivity extends OblatiaBaseActivity
		implements View.OnClickListener {

	private TextView lgcard, cft, zfb, wxpay;
	/**
	 * Chooses between leaving the whole flow and closing only this screen on back.
	 */
	private boolean suc = false;
	/**
	 * pay_sn and price come from the intent extras in initInfo and are used by every payment
	 * option.
	 */
	private String pay_sn, price, ftype;
	private static final String url = "http://shop.example/mobile/index.php?act=member_payment&op=pd_rechange";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_balance);
		mBackButton = (ImageButton) findViewById(R.id.back);
		lgcard = (TextView) findViewById(R.id.lgcard);
		cft = (TextView) findViewById(R.id.cft);
		zfb = (TextView) findViewById(R.id.zfb);
		wxpay = (TextView) findViewById(R.id.wxpay);
		cft.setOnClickListener(this);
		lgcard.setOnClickListener(this);
		zfb.setOnClickListener(this);
		wxpay.setOnClickListener(this);
		initInfo();
	}

	@Override
	protected void onStart() {

		super.onStart();
		if (mBackButton != null) {
			// Replaces any click handler mBackButton already had, so the back button follows the
			// suc rule.
			mBackButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (suc) {
						ActionHoder.CURRENT_ACTION = ActionHoder.Action.GOODS_TO_SHOP;
						for (Activity act : as) {
							if (act != ActivityHolder.PARENT)
								act.finish();
						}
					} else {
						finish();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

		// For cft and lgcard, the code after the switch adds pay_sn and the "yue" origin and then
		// starts the chosen activity.
		Intent i = new Intent();
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cft:
			i.setClass(this, CFTActivity.class);
			b.putString("url", getUrl("tenpay"));
			break;
		case R.id.zfb:
			pay();
			return;
		case R.id.lgcard:
			i.setClass(this, LgFillActivity.class);
			b.putString("price", price);
			break;
		case R.id.wxpay:
			wxPay();
			return;
		}
		b.putString("pay_sn", pay_sn);
		b.putString("from", "yue");
		i.putExtras(b);
		startActivity(i);
	}

	private String getUrl(String paymode) {
		// Example: with paymode "tenpay" this gives url +
		// "&key=<token>&pdr_sn=<pay_sn>&order_type=pd_rechange&payment_code=tenpay".
		String u = url + "&key=" + User.getUser().getToken() + "&pdr_sn="
				+ pay_sn + "&order_type=pd_rechange&payment_code=" + paymode;
		Log.e("url", "the chongzhi pdr_sn is " + pay_sn + ", payment_code is " + paymode);
		return u;
	}

	private void initInfo() {
		Intent i = getIntent();
		// The launching intent must carry extras, as OblatiaMembersBalanceFillActivity's does;
		// here they are read without a null check.
		Bundle b = i.getExtras();
		ftype = b.getString("fhtype");
		pay_sn = b.getString("pay_sn");
		price = b.getString("price");
		b.getBoolean("isc", false);
	}

	private void wxPay() {

		WXPay pay = new WXPay();
		pay.pay_sn = pay_sn;
		// yePay needs the serial and the current user's token, so both are set before the call.
		pay.token = User.getUser().getToken();
		pay.yePay(this);

	}

	private void pay() {
		ZFBPay pay = new ZFBPay(this);
		pay.ordernum = pay_sn;
		pay.body = "predeposit";
		pay.price = price;
		pay.subject = "storecheck";
		pay.notify_url = "http://shop.example/mobile/api/payment/aliapp/notify_url.php";
		// Uses the same "yue" origin tag that onClick passes to the other payment screens.
		pay.from = "yue";
		pay.pay();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Handles the hardware back key by the same suc rule as the toolbar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕获返回按键
			if (suc) {
				ActionHoder.CURRENT_ACTION = ActionHoder.Action.GOODS_TO_SHOP;
				for (Activity act : as) {
					if (act != ActivityHolder.PARENT)
						act.finish();
				}
			} else
				finish();
		}
		// Returns false for every key and never calls the superclass handler.
		return false;
	}
}
