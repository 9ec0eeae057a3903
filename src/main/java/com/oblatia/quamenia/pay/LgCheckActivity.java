/*
 * Pays an order with a card. The user enters a card number, card password and SMS code, and
 * LgCheck posts them with the token and the pay_sn from the intent. GetCode asks the server to
 * send the code to the user's stored mobile number. Once it is sent, a CodeCountor thread drives
 * the handler, which shows the countdown on the code button and re-enables it on zero. Both tasks
 * add their fields to the params list inherited from the base activity and parse replies with its
 * JSON parser. A successful payment returns RESULT_OK with remark 1 and finishes.
 */
package com.oblatia.quamenia.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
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
import com.oblatia.quamenia.util.CodeCountor;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LgCheckActivity extends OblatiaBaseActivity implements OnClickListener {

	private TextView sum;
	private TextView mobile;
	private EditText num;
	private EditText pass;
	private EditText vcode;
	private Button check;
	private Button getcode;
	private String paySn;
	private String price;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_legoucheck);
		mBackButton = (ImageButton)findViewById(R.id.back);
		num = (EditText)findViewById(R.id.num);
		// All three inputs accept digits only.
		num.setInputType(InputType.TYPE_CLASS_NUMBER);
		pass = (EditText)findViewById(R.id.password);
		pass.setInputType(InputType.TYPE_CLASS_NUMBER);
		mobile = (TextView)findViewById(R.id.mobile);
		vcode = (EditText)findViewById(R.id.vcode);
		vcode.setInputType(InputType.TYPE_CLASS_NUMBER);
		getcode = (Button)findViewById(R.id.getcode);
		sum = (TextView)findViewById(R.id.sum);
		check = (Button)findViewById(R.id.check);

		getcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GetCode g = new GetCode();
				g.execute();

			}
		});
		check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(validate()){
					LgCheck l = new LgCheck();
					l.execute();
				}
			}
		});
		// initData runs after the views are bound because it writes into mobile and sum.
		initData();
	}
	
	@Override
	public void onClick(View v) {
		
	}
	private boolean validate(){
		return true;
	}
	
	private void initData(){
		Bundle b = getIntent().getExtras();
		paySn = b.getString("pay_sn");
		price = b.getString("price");
		String ms = User.getUser().getMobile();
		// Only an 11-character number is masked, so 12345678901 becomes 123****8901. Otherwise the
		// mobile view keeps its layout text.
		if(ms!=null && !"".equals(ms) && ms.length()==11){
			String num = ms.substring(0,3) + "****" + ms.substring(7);
			mobile.setText(num);
		}
		sum.setText(getResources().getString(R.string.takeout_poi_price_unit)+price);
		
	}

	class GetCode extends AsyncTask<String,String,String>{

		private JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			params.add(new BasicNameValuePair("mobile",User.getUser().getMobile()));
			json = mJSONParser.makeHttpRequest("http://shop.takeout.example/mobile/index.php?act=sms&op=get_app_sms", "POST", params);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(json!=null){
				Log.e("vcode ","teh result is " + json);
				try {
					JSONObject j = json.getJSONObject("datas");
					// A datas object without error shows nothing and leaves the code button
					// active.
					if(j.has("error")){
						Toast.makeText(LgCheckActivity.this,j.getString("error"), Toast.LENGTH_SHORT).show();
					}
				}  catch (JSONException e) {
					// "datas" is not an object when the code was sent
					Toast.makeText(LgCheckActivity.this, R.string.takeout_code_success, Toast.LENGTH_SHORT).show();
					// The button turns red and unclickable until the handler sees a zero message;
					// each countdown message sets the text back to white.
					getcode.setTextColor(getResources().getColor(R.color.takeout_color_red));
					getcode.setClickable(false);
			        Thread t = new Thread(new CodeCountor(handler));
			        t.start();
				}
			}
		}
	}
	
	class LgCheck extends AsyncTask<String,String,String>{

		private JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			params.add(new BasicNameValuePair("key",User.getUser().getToken()));
			// The SMS code is sent as captcha, and the card fields as cardid and cardpassword.
			params.add(new BasicNameValuePair("captcha",vcode.getText().toString()));
			params.add(new BasicNameValuePair("pay_sn",paySn));
			params.add(new BasicNameValuePair("cardid",num.getText().toString()));
			params.add(new BasicNameValuePair("cardpassword",pass.getText().toString()));
			json = mJSONParser.makeHttpRequest("http://shop.takeout.example/mobile/index.php?act=wm_pay&op=cardpay", "POST", params);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(json!=null){
				Log.e("lgcheck ","the lg check is " + json);
				try {
					JSONObject j = json.getJSONObject("datas");
					// An error reply only shows a toast, leaving the form open for another
					// attempt.
					if(j.has("error")){
						Toast.makeText(LgCheckActivity.this,j.getString("error"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// "datas" is not an object when the payment succeeded
					Toast.makeText(LgCheckActivity.this, R.string.takeout_pay_success, Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.putExtra("remark", "1");
					setResult(RESULT_OK, i);
					finish();
				}
			}
		}
	}
	
	
	Handler handler = new Handler(){
    	 @Override
	        public void handleMessage(Message msg) {
	        	int i = msg.what ;
	        	if(i==0){
	        		getcode.setTextColor(getResources().getColor(R.color.takeout_color_white));
	        		getcode.setClickable(true);
					getcode.setText(R.string.takeout_gain_code);
	        	}else{
	        		getcode.setTextColor(getResources().getColor(R.color.takeout_color_white));
	        		getcode.setText(i+getResources().getString(R.string.takeout_again_sent));
	        	}
	    }
    };
}
