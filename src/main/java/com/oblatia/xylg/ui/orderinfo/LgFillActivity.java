/*
 * Collects a card number, password and SMS code to pay an order, using the pay serial and price
 * passed in as intent extras. The getcode button runs GetCode in the background to request an SMS
 * code for the user's mobile. On success it greys out the button and starts a CodeCountor thread,
 * which posts numbers to handler; handler relabels the button and re-enables it when it receives
 * 0. The check button runs LgCheck, which posts the entered fields with the user token and pay
 * serial, then returns to the home screen. Both tasks build their requests in the inherited params
 * list and send them through mJSONParser.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.utils.CodeCountor;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LgFillActivity extends OblatiaBaseActivity implements View.OnClickListener{
	private EditText num;
	private EditText pass;
	private TextView mobile;
	private EditText vcode;
	private Button getcode;
	private TextView sum;
	private Button check;
	private String paySn;
	private String price;
	/**
	 * Runs on the main thread, so the CodeCountor thread can update the button through messages;
	 * msg.what is shown as the number in the resend label, and only a value of 0 makes the button
	 * clickable again.
	 */
	Handler handler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			int i=msg.what;
			if(i==0)
			{
				getcode.setTextColor(getResources().getColor(R.color.color_white));
				getcode.setClickable(true);
				getcode.setText(R.string.gain_code2);
			}else
			{
				getcode.setText(i+getResources().getString(R.string.again_sent));
			}
		}
		
	};
	private String card;
	private String password;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_legoucheck);
		card="CARD_PLACEHOLDER";
		password="PASSWORD_PLACEHOLDER";
		mBackButton=(ImageButton) findViewById(R.id.back);
		num=(EditText) findViewById(R.id.num);
		num.setInputType(InputType.TYPE_CLASS_NUMBER);
		pass=(EditText) findViewById(R.id.password);
		pass.setInputType(InputType.TYPE_CLASS_NUMBER);
		mobile=(TextView) findViewById(R.id.mobile);
		String ms=User.getUser().getMobile();
		// Masks the middle of the mobile number by keeping characters 0 to 2 and everything from
		// index 7, so "13812345678" becomes "138****5678"; a number shorter than 7 characters
		// makes substring throw.
		ms=ms.substring(0, 3)+"****"+ms.substring(7);
		mobile.setText(ms);
		vcode=(EditText) findViewById(R.id.vcode);
		vcode.setInputType(InputType.TYPE_CLASS_NUMBER);
		getcode=(Button) findViewById(R.id.getcode);
		sum=(TextView) findViewById(R.id.sum);
		check=(Button) findViewById(R.id.check);
		getcode.setOnClickListener(this);
		check.setOnClickListener(this);
		// Must run after sum is looked up, because initData writes the price into it.
		initData();
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.check:
			if(validate())
			{
				LgCheck lgCheck=new LgCheck();
				lgCheck.execute();
			}
			break;
        case R.id.getcode:
        	GetCode getCode=new GetCode();
        	getCode.execute();
			break;
		default:
			break;
		}
		
	}
	
private boolean validate() {
		return true;
	}
	private void initData()
	{
		// getExtras() is dereferenced directly, so the activity must be started with a bundle
		// holding pay_sn and price.
		paySn=getIntent().getExtras().getString("pay_sn");
		price=getIntent().getExtras().getString("price");
		sum.setText(getResources().getString(R.string.RMB)+price);
	}
	
	class LgCheck extends AsyncTask<String, String, String> 
	{
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			Log.e("lgcheck", "the sn is "+paySn);
			// Clearing first keeps fields from an earlier request on the shared list out of this
			// payment request.
			params.clear();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("captcha", vcode.getText().toString()));
			params.add(new BasicNameValuePair("sn", paySn));
			params.add(new BasicNameValuePair("user_name", num.getText().toString()));
			params.add(new BasicNameValuePair("password", pass.getText().toString()));
			
			json = mJSONParser.makeHttpRequest("http://shop.mall.example/mobile/index.php?act=pay&op=cardpdr", "POST", params);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply, as when the request failed, shows nothing and leaves the user on this
			// screen.
			if (json!=null) {
				Log.e("lgcheck ", "the lg check is "+json);
				JSONObject j;
				try {
					j = json.getJSONObject("datas");
					// An error toast is followed by the same jump to the home activity's tab 4 as
					// success, so the screen is left either way; a datas object without "error"
					// does nothing.
					if(j.has("error"))
					{
						Toast.makeText(LgFillActivity.this, j.getString("error"), Toast.LENGTH_SHORT).show();
						Intent i=new Intent(LgFillActivity.this,OblatiaHomeActivity.class);
						Bundle b=new Bundle();
						b.putInt("tabid", 4);
						i.putExtras(b);
						startActivity(i);
					}
				} catch (JSONException e) {
					// no "datas" object in the response means the payment succeeded
					Toast.makeText(LgFillActivity.this, R.string.pay_success, Toast.LENGTH_SHORT).show();
					Intent i=new Intent(LgFillActivity.this,OblatiaHomeActivity.class);
					Bundle b=new Bundle();
					b.putInt("tabid", 4);
					i.putExtras(b);
					startActivity(i);
				}
			}
			
		}
		
	}
	
	class GetCode extends AsyncTask<String, String, String> 
	{
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			
			// Adds the mobile number to whatever the shared params list already holds before
			// posting.
			params.add(new BasicNameValuePair("mobile", User.getUser().getMobile()));
			
			json = mJSONParser.makeHttpRequest("http://shop.mall.example/mobile/index.php?act=sms&op=get_app_sms", "POST", params);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json!=null) {
				Log.e("vcode ", "teh result is "+json);
				JSONObject j;
				try {
					j = json.getJSONObject("datas");
					if(j.has("error"))
					{
						Toast.makeText(LgFillActivity.this, j.getString("error"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// no "datas" object in the response means the code was sent
					Toast.makeText(LgFillActivity.this, R.string.code_success, Toast.LENGTH_SHORT).show();
					// The button stays grey and unclickable until handler receives the countdown's
					// 0 message.
					getcode.setTextColor(getResources().getColor(R.color.color_moregray));
					getcode.setClickable(false);
					Thread t=new Thread(new CodeCountor(handler));
					t.start();
				}
			}
			
		}
		
	}
	
}
