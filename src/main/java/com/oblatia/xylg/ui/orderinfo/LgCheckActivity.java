/*
 * Pays an order with a card by taking a card number, card password and SMS code and posting them
 * with the token and pay_sn. GetCode requests the code for the user's mobile. On success it
 * disables the code button and starts a CodeCountor thread, whose messages handler turns into
 * button text. LgCheck then submits the payment and opens OblatiaOrderInfoActivity with frag 0.
 * Both tasks clear and refill the params list shared through the base activity, and initData must
 * run in onCreate so paySn and the displayed values are set before any click.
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
 * 乐购卡支付 ---验证
 */
public class LgCheckActivity extends OblatiaBaseActivity implements OnClickListener{
	/**
	 * 卡号，密码，验证码
	 */
	private EditText num,pass,vcode;
	/**
	 * 手机号
	 */
	private TextView mobile;
	/**
	 * 应支付总金额
	 */
	private TextView sum;
	/**
	 * 获取验证码，确定支付
	 */
	private Button getcode,check;
	/**
	 * 支付单号,上一页面传过来的值
	 */
	private String paySn;
	
	/**
	 * 传输过来的总价
	 */
	private String price;
	
	/**
	 * Runs on the main thread. A what of 0 makes getcode white and clickable again and restores
	 * its label. Any other value is shown in front of the resend_code text. The grey colour is set
	 * by GetCode, not here.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				getcode.setTextColor(getResources().getColor(R.color.color_white));
				getcode.setClickable(true);
				getcode.setText(R.string.gain_code);
			}else{
				getcode.setText(msg.what+getResources().getString(R.string.resend_code));
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_legoucheck);
		mBackButton=(ImageButton) findViewById(R.id.back);
		num=(EditText) findViewById(R.id.num);
		// The card number, password and code fields all accept digits only.
		num.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		pass=(EditText) findViewById(R.id.password);
		pass.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		mobile=(TextView) findViewById(R.id.mobile);
		vcode=(EditText) findViewById(R.id.vcode);
		vcode.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		getcode=(Button) findViewById(R.id.getcode);
		sum=(TextView) findViewById(R.id.sum);
		check=(Button) findViewById(R.id.check);
		getcode.setOnClickListener(this);
		check.setOnClickListener(this);
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			GetCode gc=new GetCode();
			gc.execute();
			break;
		case R.id.check:
			// validate always returns true, so a request is sent even with empty fields.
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
	
	private void initData(){
		// Throws if the intent has no extras; a missing price shows as the text null after the
		// currency sign.
		paySn=getIntent().getExtras().getString("pay_sn");
		price=getIntent().getExtras().getString("price");
		String ms=User.getUser().getMobile();
		// Expects a mobile of at least 7 characters, or substring throws; 12345678901 becomes
		// 123****8901. The local num hides the num field inside this method.
		String num=ms.substring(0, 3)+"****"+ms.substring(7);
		mobile.setText(num);
		sum.setText(getResources().getString(R.string.RMB)+price);
	}

	/*
	 * 获取验证码 action
	 */
	class GetCode extends AsyncTask<String, String, String>{
		private JSONObject json;
		
		@Override
		protected String doInBackground(String... arg0) {
			// params is cleared first because LgCheck fills the same list.
			params.clear();
			params.add(new BasicNameValuePair("mobile",User.getUser().getMobile()));
			json=mJSONParser.makeHttpRequest("http://mall.example/mobile/index.php?act=sms&op=get_app_sms", "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(json!=null){
				Log.e("vcode ", "teh result is "+json);
				try {
					JSONObject datas=json.getJSONObject("datas");
					if(datas.has("error")){
						// A datas object with an error only shows the message, and the button
						// keeps its state. A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(LgCheckActivity.this, datas.getString("error"), 0).show();
					}
				} catch (JSONException e) {
					// "datas" is not an object when the request succeeded
					Toast.makeText(LgCheckActivity.this, R.string.code_success, 0).show();
					// The button stays grey and unclickable until handler gets what 0 from the
					// counter thread.
					getcode.setTextColor(getResources().getColor(R.color.color_moregray));
					getcode.setClickable(false);
					Thread t=new Thread(new CodeCountor(handler));
					t.start();
				}
			}
			
		}
	}
	
	/*
	 * 乐购卡支付 action
	 */
	class LgCheck extends AsyncTask<String, String, String>{
		private JSONObject json;
		
		@Override
		protected String doInBackground(String... arg0) {
			params.clear();
			params.add(new BasicNameValuePair("key",User.getUser().getToken()));
			// This request sends the SMS code as captcha and the card fields as cardid and
			// cardpassword, all read when the task runs.
			params.add(new BasicNameValuePair("captcha", vcode.getText().toString()));
			params.add(new BasicNameValuePair("pay_sn",paySn));
			params.add(new BasicNameValuePair("cardid",num.getText().toString()));
			params.add(new BasicNameValuePair("cardpassword",pass.getText().toString()));
			json=mJSONParser.makeHttpRequest("http://mall.example/mobile/index.php?act=pay&op=cardpay", "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(json!=null){
				Log.e("lgcheck ", "the lg check is "+json);
				try {
					JSONObject datas=json.getJSONObject("datas");
					if(datas.has("error")){
						// On an error the server message is shown and OblatiaOrderInfoActivity is
						// still opened with frag 0. A datas object without an error does nothing.
						Toast.makeText(LgCheckActivity.this, datas.getString("error"), 0).show();
						Intent intent=new Intent(LgCheckActivity.this,OblatiaOrderInfoActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("frag", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} catch (JSONException e) {
					// Success is signalled by datas not being an object. This page is not
					// finished, so back returns to it.
					Toast.makeText(LgCheckActivity.this, R.string.pay_success, 0).show();
					Intent intent=new Intent(LgCheckActivity.this,OblatiaOrderInfoActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("frag", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	}
}
