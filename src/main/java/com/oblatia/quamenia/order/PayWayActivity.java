/*
 * Lets the user pick how to pay an order and starts that payment. It shows the pay_sn and price
 * from the launching intent. The five image buttons each store a code "1" to "5" in payway and
 * swap the checked icon. Submit dispatches on that code: "1", "3" and "4" open a checking
 * activity, "2" and "5" call ZFBPay and WXPay directly. When a checking activity returns remark
 * "1", this activity returns RESULT_OK with the sn and price. A countdown from the "timecha" extra
 * shows the remaining time, and when it ends the screen disables submit and closes.
 */
package com.oblatia.quamenia.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.pay.BalanceCheckActivity;
import com.oblatia.quamenia.pay.CFTActivity;
import com.oblatia.quamenia.pay.LgCheckActivity;
import com.oblatia.quamenia.pay.WXPay;
import com.oblatia.quamenia.pay.ZFBPay;
import com.oblatia.quamenia.util.CommonUtil;

import java.math.BigDecimal;

public class PayWayActivity extends OblatiaBaseActivity implements
		View.OnClickListener {
	private TextView name;
	private ImageButton zhipay;
	private ImageButton wangpay;
	private ImageButton caipay;
	private ImageButton wzpay;
	private ImageButton wxpay;
	/**
	 * Starts as "1" so submitting without touching a button routes to CFTActivity.
	 */
	private String payway = "1";
	private Button submit;
	/**
	 * Only REMARK_CODE, CFT_CODE and LEGOU_CODE are matched in onActivityResult.
	 */
	private static final int REMARK_CODE = 1;
	private static final int LEGOU_CODE = 2;
	private static final int CFT_CODE = 3;
	private static final int ZFB_CODE = 4;
	private static final int WX_CODE=5;
	private TextView t;
	private String price1 = "1";

	private String url = "";
	private String pay_sn = "";
	private TextView ctime;
	/**
	 * Countdown length in milliseconds, derived from timecha.
	 */
	private long n;
	private TextView price;
	/**
	 * Remaining payment time in seconds, read from the intent extras.
	 */
	private int timecha;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_pay_choose);
		mBackButton = (ImageButton) findViewById(R.id.back);
		ctime = (TextView) findViewById(R.id.ctime);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		price1 = getIntent().getStringExtra("price");
		pay_sn = getIntent().getStringExtra("pay_sn");
		price.setText(price1 + getResources().getString(R.string.takeout_RMB));
		name.setText(pay_sn);
		t = (TextView) findViewById(R.id.t);
		wangpay = (ImageButton) findViewById(R.id.wangpay);
		caipay = (ImageButton) findViewById(R.id.caipay);
		zhipay = (ImageButton) findViewById(R.id.zhipay);
		wzpay = (ImageButton) findViewById(R.id.wzpay);
		wxpay=(ImageButton) findViewById(R.id.wxpay);
		// Each selector follows the same order: store its code, reset every icon through setCheck,
		// then mark itself checked.
		caipay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				payway = "1";
				setCheck();
				caipay.setImageResource(R.drawable.order_check01);
			}
		});
		zhipay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				payway = "2";
				setCheck();
				zhipay.setImageResource(R.drawable.order_check01);

			}
		});
		wangpay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				payway = "3";
				setCheck();
				wangpay.setImageResource(R.drawable.order_check01);
			}
		});
		wzpay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				payway = "4";
				setCheck();
				wzpay.setImageResource(R.drawable.order_check01);
			}
		});
		wxpay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payway="5";
				setCheck();
				wxpay.setImageResource(R.drawable.order_check01);
			}
		});
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				CommonUtil.disabledView(v);
				if (payway.equals("2")) {
					pay();
				}
				if (payway.equals("")) {
					mBackButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent i = new Intent();
							i.putExtra("fhtype", "1");
							i.putExtra("pay_sn", pay_sn);
							i.putExtra("price", price1);
							PayWayActivity.this.setResult(RESULT_OK, i);
							PayWayActivity.this.finish();

						}
					});

				}

				if (payway.equals("1")) {
					Intent i = new Intent(PayWayActivity.this,
							CFTActivity.class);
					Bundle b = new Bundle();
					b.putString("from", "order");
					b.putString("price", price1);
					b.putString("fhtype", "1");
					b.putBoolean("suc", true);
					b.putString("pay_sn", pay_sn);
					i.putExtras(b);
					startActivityForResult(i, CFT_CODE);
				}

				if (payway.equals("3")) {
					Intent i = new Intent(PayWayActivity.this,
							LgCheckActivity.class);
					Bundle b = new Bundle();
					b.putString("price", price1);
					b.putString("pay_sn", pay_sn);
					i.putExtras(b);
					startActivityForResult(i, LEGOU_CODE);
				}
				if (payway.equals("4")) {
					// Example: price "12.50" and balance "10" give p1 > y1, so compareTo returns 1
					// and the alert with the balance is shown instead of the balance check.
					double p = Double.parseDouble(price1);
					double y = Double.parseDouble(User.getUser().getPredepoint());
					BigDecimal p1 = new BigDecimal(p);
					BigDecimal y1 = new BigDecimal(y);
					if (p1.compareTo(y1) == 1) {
						String text = getResources().getString(R.string.takeout_alert_yebz_start)+
								User.getUser().getPredepoint()+getResources().getString(R.string.takeout_alert_yebz_end);
						CommonUtil.alertText(PayWayActivity.this, text);

						return;
					}

					Intent i = new Intent(PayWayActivity.this,
							BalanceCheckActivity.class);
					Bundle b = new Bundle();
					b.putString("pay_sn", pay_sn);
					b.putString("price", price1);
					i.putExtras(b);
					startActivityForResult(i, REMARK_CODE);
				}
				if(payway.equals("5")){
					wxPay();
				}
			}
		});
		// getInt yields 0 when the extra is missing, and then no timer starts. Multiplying by
		// 1000L keeps the product in long arithmetic.
		timecha = getIntent().getExtras().getInt("timecha");
		n = timecha * 1000L;
		ctime.setText(R.string.order_detail);
		if (n > 0) {
			Countimer timer = new Countimer(n, 1000);
			timer.start();
		}
	}

	/**
	 * Requires the returned intent to carry a "remark" extra; only "1" completes this screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK
				&& (requestCode == REMARK_CODE
						|| requestCode == CFT_CODE || requestCode == LEGOU_CODE)) {

			if (data.getExtras().getString("remark").equals("1")) {
				Intent i = new Intent();
				i.putExtra("remark", "1");
				i.putExtra("paySn", pay_sn);
				i.putExtra("fhtype", "1");
				i.putExtra("allprice", price1);
				setResult(RESULT_OK, i);
				PayWayActivity.this.finish();
			}

		}
	}

	private void setCheck() {
		zhipay.setImageResource(R.drawable.order_check02);
		caipay.setImageResource(R.drawable.order_check02);
		wangpay.setImageResource(R.drawable.order_check02);
		wzpay.setImageResource(R.drawable.order_check02);
		wxpay.setImageResource(R.drawable.order_check02);
	}

	class Countimer extends CountDownTimer {

		public Countimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: 125000 ms left gives minute 2 and seconds 125 - 120 = 5, shown as "2:5"
			// with no zero padding.
			long minute = millisUntilFinished / (60000);
			ctime.setText(String.valueOf(minute)
					+ ":"
					+ String.valueOf(millisUntilFinished / 1000 - 60
							* minute));

		}

		@SuppressLint("ResourceAsColor") 
		@Override
		public void onFinish() {
			// Marks the payment window as expired before closing the activity.
			ctime.setText("");
			t.setText(getResources().getString(R.string.takeout_pay_out));
			submit.setEnabled(false);
			submit.setBackgroundColor(R.color.takeout_color_gray);
			submit.setText(getResources().getString(R.string.takeout_dateout));
			PayWayActivity.this.finish();

		}

	}

	/**
	 * Fills the order's sn, price and notify URL into ZFBPay and starts the payment; no request
	 * code is involved here.
	 */
	private void pay() {
		ZFBPay pay = new ZFBPay(this);
		pay.ordernum = pay_sn;
		pay.body = "takeout_buy";
		pay.price = price1;
		pay.subject = "waimaicheck";
		pay.notify_url = "http://shop.example/mobile/api/payment/aliapp/notify_url.php";
		pay.from = "order";
		pay.pay();
	}
	
	/**
	 * WXPay needs only the sn and the user token; the payment is started with this activity as
	 * context.
	 */
	private void wxPay(){
		WXPay pay = new WXPay();
		pay.pay_sn = pay_sn;
		pay.token = User.getUser().getToken();
		pay.pay(this);
	}

	public void onClick(View arg0) {
	}
}
