/*
 * Pays an order from the account balance by showing the balance, a masked mobile number and the
 * passed-in price, then requesting an SMS code for the user's mobile and posting the token, code,
 * pay_sn and login password for payment. Both requests run as AsyncTasks that reuse the params
 * list and JSON parser from the base activity. A successful code request greys the code button and
 * starts a CodeCountor thread, which reports back through handler. A successful payment opens
 * OblatiaOrderInfoActivity with frag 0. initData in onCreate must set paySn before either button
 * can be pressed.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.CodeCountor;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号余额支付
 */
public class BalanceCheckActivity extends OblatiaBaseActivity implements OnClickListener{
	/**
	 * 获取验证码
	 */
	private TextView gcode;
	/**
	 * 余额
	 */
	private TextView balance;
	/**
	 * 手机
	 */
	private TextView mobileText;
	/**
	 * 支付金额
	 */
	private TextView priceText;
	/**
	 * 确定支付
	 */
	private Button check;
	
	private EditText pass,vcode;
	
	private String paySn;
	
	/**
	 * Runs on the main thread and drives the code button from the counter's messages because it
	 * overrides dispatchMessage. A what of 0 restores the white text, red background, original
	 * label and clickability. Any other value is shown as a number in front of the again_sent
	 * text, in red.
	 */
	Handler handler=new Handler(){
		public void dispatchMessage(Message msg) {
			if(msg.what==0){
				gcode.setTextColor(getResources().getColor(R.color.color_white));
				gcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.codered));
				gcode.setText(getResources().getString(R.string.gain_code2));
				gcode.setClickable(true);
			}else{
				gcode.setTextColor(getResources().getColor(R.color.color_red));
				gcode.setText(msg.what+getResources().getString(R.string.again_sent));
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_balancecheck);
		mBackButton=(ImageButton) findViewById(R.id.back);
		gcode=(TextView) findViewById(R.id.getcode);
		balance=(TextView) findViewById(R.id.n2);
		mobileText=(TextView) findViewById(R.id.n4);
		priceText=(TextView) findViewById(R.id.n6);
		
		balance.setText(getResources().getString(R.string.RMB)+User.getUser().getPredepoint());
		String ms=User.getUser().getMobile();
		// Hides the fourth to seventh characters, so 12345678901 becomes 123****8901. A number
		// shorter than 7 characters is shown unmasked, and a null number as an empty string,
		// instead of throwing.
		String num=(ms!=null&&ms.length()>=7)?ms.substring(0, 3)+"****"+ms.substring(7):(ms!=null?ms:"");
		mobileText.setText(num);
		
		// The price extra is only displayed here; a missing extra shows as the text null after the
		// currency sign.
		String price=getIntent().getStringExtra("price");
		priceText.setText(getResources().getString(R.string.RMB)+price);
		
		check=(Button) findViewById(R.id.check);
		pass=(EditText) findViewById(R.id.password);
		vcode=(EditText) findViewById(R.id.vcode);
		vcode.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		
		gcode.setOnClickListener(this);
		check.setOnClickListener(this);
		
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			GetCode gc=new GetCode();
			gc.execute();
			break;
		case R.id.check:
			// validate always returns true, so every tap on check starts a new LgCheck request
			// whatever the fields hold.
			if(validate()){
				LgCheck lc=new LgCheck();
				lc.execute();
			}
			break;
		default:
			break;
		}
	}
	
	private boolean validate(){
		return true;
	}
	
	/*
	 * 获取验证码 action
	 */
	class GetCode extends AsyncTask<String, String, String>{
		private JSONObject json;
		
		@Override
		protected String doInBackground(String... arg0) {
			// params is shared with LgCheck, so it is cleared before the mobile number is added.
			params.clear();
			params.add(new BasicNameValuePair("mobile",User.getUser().getMobile()));
			json=mJSONParser.makeHttpRequest("http://mall.example/mobile/index.php?act=sms&op=get_app_sms", "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(json!=null){
				try {
					JSONObject datas=json.getJSONObject("datas");
					if(datas.has("error")){
						// A datas object with an error shows the server message and leaves the
						// button usable, while a datas object without one shows nothing. A
						// duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(BalanceCheckActivity.this, datas.getString("error"), 0).show();
					}
				} catch (JSONException e) {
					// "datas" is not an object when the request succeeded
					Toast.makeText(BalanceCheckActivity.this, getResources().getString(R.string.code_success), 0).show();
					// The button stays grey and unclickable until handler receives what 0 from the
					// counter thread.
					gcode.setBackgroundDrawable(getResources().getDrawable(R.drawable.codegray));
					gcode.setClickable(false);
					Thread t=new Thread(new CodeCountor(handler));
					t.start();
				}
			}
			
		}
	}
	
	/*
	 * 余额支付 action
	 */
	class LgCheck extends AsyncTask<String, String, String>{
		private JSONObject json;
		
		@Override
		protected String doInBackground(String... arg0) {
			params.clear();
			// The login token goes as key, and the code and password are read from the fields when
			// the task runs.
			params.add(new BasicNameValuePair("key",User.getUser().getToken()));
			params.add(new BasicNameValuePair("vcode", vcode.getText().toString()));
			params.add(new BasicNameValuePair("pay_sn",paySn));
			params.add(new BasicNameValuePair("login_passwd",pass.getText().toString()));
			json=mJSONParser.makeHttpRequest("http://mall.example/mobile/index.php?act=member_payment&op=balancetopay", "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(json!=null){
				Log.e("lgcheck ", "the lg check is "+json);
				try {
					JSONObject datas=json.getJSONObject("datas");
					if(datas.has("error")){
						Toast.makeText(BalanceCheckActivity.this, datas.getString("error"), 0).show();
					}
				} catch (JSONException e) {
					// This activity is not finished, so pressing back from the order list returns
					// here.
					Toast.makeText(BalanceCheckActivity.this, getResources().getString(R.string.pay_success), 0).show();
					Intent intent=new Intent(BalanceCheckActivity.this,OblatiaOrderInfoActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("frag", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
		
	}
	
	private void initData(){
		// Throws if the intent carries no extras at all.
		paySn=getIntent().getExtras().getString("pay_sn");
	}
}
