/*
 * Pays an order from the user's stored balance. It shows the balance, the masked mobile number and
 * the order price, lets the user request an SMS code, and then submits the code, login password
 * and pay_sn to the server. GetCode and LgCheck run the network calls off the main thread, and
 * each clears the params list and uses the JSON parser inherited from the base activity. After a
 * code is sent, a CodeCountor thread feeds the handler field, which relabels the code button and
 * re-enables it on a zero message. A successful payment shows a ConfimPopupOne, whose static
 * handler finishes the activity once the user confirms.
 */
package com.oblatia.quamenia.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.order.ConfimPopupOne;
import com.oblatia.quamenia.util.CodeCountor;
import com.oblatia.quamenia.util.MyAsyncTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceCheckActivity extends OblatiaBaseActivity implements OnClickListener {

	private TextView gcode;
	private TextView n2;
	private TextView n4;
	private TextView n6;
	private Button check;
	private EditText pass;
	private EditText vcode;
	/**
	 * Order number from the launching intent's pay_sn extra, sent with the payment request.
	 */
	private String paySn;

	/**
	 * Time of the last click on the check button in milliseconds, updated on every click whether
	 * it was accepted or not.
	 */
	private long firstTime = 0;
	private long interval = 500; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_balancecheck);
		mBackButton = (ImageButton)findViewById(R.id.back);
		gcode = (TextView)findViewById(R.id.getcode);
		n2 = (TextView)findViewById(R.id.n2);
		n4 = (TextView)findViewById(R.id.n4);
		n6 = (TextView)findViewById(R.id.n6);
		
		Bundle b = getIntent().getExtras();
		// getExtras() is used without a null check, so the activity must be started with extras.
		paySn = b.getString("pay_sn");
		
		n2.setText(getResources().getString(R.string.takeout_poi_price_unit)+User.getUser().getPredepoint());
		String ms = User.getUser().getMobile();
		// Only an 11-character number is masked and shown, keeping the first three and last four
		// characters: 12345678901 becomes 123****8901. Any other length leaves n4 as it was.
		if(ms!=null && !"".equals(ms) && ms.length()==11){
			String num = ms.substring(0,3) + "****" + ms.substring(7);
			n4.setText(num);
		}
		String price = getIntent().getStringExtra("price");
		n6.setText(getResources().getString(R.string.takeout_poi_price_unit)+price);
		check = (Button)findViewById(R.id.check);
		pass = (EditText)findViewById(R.id.password);
		vcode = (EditText)findViewById(R.id.vcode);
		vcode.setInputType(InputType.TYPE_CLASS_NUMBER);
		gcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GetCode g = new GetCode();
				g.execute();
			}
		});
		check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ignore clicks that come too quickly after the previous one
				long secondTime = System.currentTimeMillis();
				// Because firstTime also moves on ignored clicks, a run of taps less than 500 ms
				// apart is ignored throughout. Taps at 1000, 1300 and 1700 ms run only the first
				// one, and the next accepted tap must come more than 500 ms after 1700.
				if ((secondTime - firstTime) > interval) {
					firstTime = secondTime;
				}else{
					firstTime = secondTime;
					return;
				}
				if(validate()){
					LgCheck l = new LgCheck();
					l.execute();
				}
				
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	private boolean validate(){
		return true;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	
	class GetCode extends AsyncTask<String,String,String>{

		private JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			// params is shared with the payment task, so it is emptied before this request's only
			// field is added.
			params.clear();
			params.add(new BasicNameValuePair("mobile",User.getUser().getMobile()));
			json = mJSONParser.makeHttpRequest("http://shop.takeout.example/mobile/index.php?act=sms&op=get_app_sms", "POST", params);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(json!=null){
				try {
					JSONObject j = json.getJSONObject("datas");
					// A datas object without an error key changes nothing: the button stays
					// clickable and no countdown starts.
					if(j.has("error")){
						Toast.makeText(BalanceCheckActivity.this,j.getString("error"), Toast.LENGTH_SHORT).show();
					}
				}  catch (JSONException e) {
					// "datas" is not an object when the code was sent
					Toast.makeText(BalanceCheckActivity.this, getResources().getString(R.string.takeout_code_success), Toast.LENGTH_SHORT).show();
					// The code button stays unclickable until the handler receives a zero message
					// from the counter thread.
					gcode.setClickable(false);
			        Thread t = new Thread(new CodeCountor(handler));
			        t.start();
				}
			}
		}
	}
	
	class LgCheck extends MyAsyncTask{
		private JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			params.clear();
			params.add(new BasicNameValuePair("key",User.getUser().getToken()));
			params.add(new BasicNameValuePair("vcode",vcode.getText().toString()));
			params.add(new BasicNameValuePair("pay_sn",paySn));
			params.add(new BasicNameValuePair("login_passwd",pass.getText().toString()));
			// Sends the user token as key, together with the typed code, the order number and the
			// login password.
			json = mJSONParser.makeHttpRequest("http://shop.takeout.example/mobile/index.php?act=wm_member_payment&op=balancetopay", "POST", params);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(json!=null){
				Log.e("lgcheck ","the lg check is " + json);
				try {
					JSONObject j = json.getJSONObject("datas");
					// Success can arrive in two ways. Either datas is an object without error,
					// handled here, or datas is not an object, handled in the catch. Only the
					// catch path returns RESULT_OK with remark 1 to the caller.
					if(j.has("error")){
						Toast.makeText(BalanceCheckActivity.this,j.getString("error"), Toast.LENGTH_SHORT).show();
					}else{

						ConfimPopupOne one = new ConfimPopupOne(BalanceCheckActivity.this,getResources().getString(R.string.takeout_pay_success));
						one.showAtLocation(BalanceCheckActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						// The popup reports its result through this static handler, so a new
						// handler is installed on each success. A message with what 1 and isConfim
						// equal to yes finishes the activity without setting a result.
						ConfimPopupOne.mHandler = new Handler() {
							public void handleMessage(android.os.Message msg) {
								switch (msg.what) {
								case 1:
									String zh = msg.getData().getString("isConfim");
									if ("yes".equals(zh)) {
										finish();
									}
									break;
								}
							}
						};
					}
				} catch (JSONException e) {
					// "datas" is not an object when the payment succeeded
					ConfimPopupOne one = new ConfimPopupOne(BalanceCheckActivity.this,getResources().getString(R.string.takeout_pay_success));
					one.showAtLocation(BalanceCheckActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					ConfimPopupOne.mHandler = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 1:
								String zh = msg.getData().getString("isConfim");
								if ("yes".equals(zh)) {
									// The caller sees RESULT_OK with remark "1" only after the
									// user confirms; any other answer leaves the activity open.
									Intent i = new Intent();
									i.putExtra("remark", "1");
									setResult(RESULT_OK, i);
									finish();
								}
								break;
							}
						};
					};
				}
			}
		}
	}
	
	
	Handler handler = new Handler(){
    	 // Overriding dispatchMessage rather than handleMessage sends every message straight here.
    	 // A zero what restores the red button with its original label and makes it clickable
    	 // again. Any other what is shown as that number followed by the resend text.
    	 @Override
	        public void dispatchMessage(Message msg) {

	        	int i = msg.what ;
	        	if(i==0){
	        		gcode.setTextColor(BalanceCheckActivity.this.getResources().getColor(R.color.takeout_color_white));
	        		gcode.setBackgroundColor(BalanceCheckActivity.this.getResources().getColor(R.color.takeout_color_red));
	        		gcode.setText(BalanceCheckActivity.this.getResources().getString(R.string.takeout_gain_code2));
	        		gcode.setClickable(true);
	        	}else{
	        		gcode.setTextColor(BalanceCheckActivity.this.getResources().getColor(R.color.takeout_color_white));
	        		gcode.setText(i+BalanceCheckActivity.this.getResources().getString(R.string.takeout_again_sent));
	        	}
	    }
    };
}
