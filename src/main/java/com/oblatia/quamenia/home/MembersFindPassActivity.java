/*
 * Runs password recovery by SMS in two steps: tapping text_recode posts the mobile number to the
 * SMS endpoint, and btn_findpwd posts login name, mobile and code to the recovery endpoint. Both
 * AsyncTasks fill the params list, which is not declared here, and each clears it first. Each
 * answer is read from "datas": a JSONObject is an error whose "error" text is toasted, and
 * anything else is handled as success. After a code is sent, a CodeCountor thread is started with
 * handler, and the messages handler receives decide when the resend label becomes clickable again.
 */
package com.oblatia.quamenia.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.util.CodeCountor;
import com.oblatia.quamenia.util.JSONParser;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 找回密码界面：用户输入手机号码后点击获取验证码，通过异步任务调用服务器发送验证码，如操作成功
// 界面上的获取验证码文本变为灰色且不可点击，并开始倒数；用户输入接收到的验证码和用户名后点击找回密码按钮则
// 通过异步任务FindPass调用服务器验证方法，并显示相应的信息，如果成功跳转到登陆界面
public class MembersFindPassActivity extends OblatiaBaseActivity implements View.OnClickListener {
	private EditText edit_mobile, edit_code;
	private TextView text_recode;
	private Button btn_findpwd;
	/**
	 * Only FindPass reads this field; validate() does not check it, so an empty login_name can be
	 * posted.
	 */
	private EditText edit_username;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_members_findpwd);
		
		mBackButton = (ImageButton) findViewById(R.id.back);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		edit_mobile.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit_code = (EditText) findViewById(R.id.edit_code);
		edit_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		text_recode = (TextView) findViewById(R.id.text_recode);
		btn_findpwd = (Button) findViewById(R.id.btn_findpwd);
		edit_username = (EditText) findViewById(R.id.edit_username);
		
		text_recode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (MembersFindPassActivity.this.validateMobile()) {	
					// 作用是调用服务器的短信验证码方法
					GetCode gc = new GetCode();
					// A new task is built on every tap because one AsyncTask instance can run
					// execute only once; while text_recode is not clickable during a countdown,
					// taps do not reach this listener.
					gc.execute();
				}
			}
		});

		btn_findpwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// validate() stops at the first empty field, so only one toast appears, with the
				// mobile message taking priority over the code message.
				if (validate()) {
					// 作用是向服务器发送信息，并查询，根据传回的值，做不同的跳转
					FindPass fp = new FindPass();
					fp.execute();
				}
			}
		});
	}

	public void onClick(View arg0) {
		
	}
	
	// 验证手机号是否为空
	private boolean validateMobile() {
		boolean flag = false;
		String mobile = edit_mobile.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(this, R.string.takeout_mobile_nonull, Toast.LENGTH_SHORT)
					.show();
		} else {
			flag = true;
		}
		return flag;
	}

	// 验证手机号和验证码是否为空
	private boolean validate() {
		boolean flag = false;
		String mobile = edit_mobile.getText().toString();
		String code = edit_code.getText().toString();

		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(this, R.string.takeout_mobile_nonull, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, R.string.takeout_code_nonull, Toast.LENGTH_SHORT)
					.show();
		} else {
			flag = true;
		}
		return flag;
	}
	
	
	// 获取验证码，如果成功设置文本为灰色，不能点击，并开始倒数后重新获得验证码
	class GetCode extends AsyncTask<String, String, String> {
		private JSONObject json;
		
		@Override
		protected String doInBackground(String... args) {
			// Cleared first because FindPass fills the same list; without this, login_name, mobile
			// and vcode pairs left from an earlier recovery attempt would be posted along with the
			// SMS request.
			params.clear();
			params.add(new BasicNameValuePair("mobile", edit_mobile
					.getText().toString()));
			JSONParser jp = new JSONParser();
			json = jp.makeHttpRequest(
					"http://store.example/mobile/index.php?act=sms&op=get_app_sms", "POST",
					params);
			// The answer travels through the json field, not through the return value, so
			// onPostExecute never uses its result argument.
			return null;
		}
		
		@Override
        protected void onPostExecute(final String result) {
			// When json is null, nothing is shown and text_recode stays clickable, so the user can
			// simply tap again.
			if(json != null){
				Log.e("vcode ", "teh result is "+json);
				try{
					// json.get throws JSONException when "datas" is absent; the catch below only
					// prints the stack trace.
					Object getdatas = json.get("datas");
					if(getdatas instanceof JSONObject){  // 返回错误时是一个JSON对象
						JSONObject j = json.getJSONObject("datas");
						if(j.has("error")){
							Toast.makeText(MembersFindPassActivity.this, j.getString("error"), Toast.LENGTH_SHORT).show();
						}
					}else{
						// Any "datas" that is not an object counts as a sent code, whatever its
						// value.
						Toast.makeText(MembersFindPassActivity.this, R.string.takeout_code_sent, Toast.LENGTH_SHORT).show();
						text_recode.setTextColor(getResources().getColor(R.color.takeout_color_moregray));
						// Stays unclickable until handler receives what == 0; a non-zero what only
						// changes the text and colour.
						text_recode.setClickable(false);
						Thread thread = new Thread(new CodeCountor(handler));
						thread.start();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 验证码验证，如果成功显示提示，并跳转到登陆界面，反之显示错误
	class FindPass extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Cleared so that the mobile pair left by GetCode is not posted twice.
			params.clear();
			params.add(new BasicNameValuePair("login_name", 
					edit_username.getText().toString()));
			params.add(new BasicNameValuePair("mobile", 
					edit_mobile.getText().toString()));
			params.add(new BasicNameValuePair("vcode", 
					edit_code.getText().toString()));
			
			JSONParser jp = new JSONParser();
			json = jp.makeHttpRequest(
					"http://store.example/mobile/index.php?act=wmm_login&op=smsfind_password", "POST",
					params);
			return null;
		}

		@Override
        protected void onPostExecute(final String result) {
			if(json != null){
				Log.e("findpass ", "the result is  "+json);
				try{
					Object getdatas = json.get("datas");
					if(getdatas instanceof JSONObject){  // 返回错误时是一个JSON对象
						JSONObject j = json.getJSONObject("datas");
						if(j.has("error")){
							Toast.makeText(MembersFindPassActivity.this, j.getString("error"), Toast.LENGTH_SHORT).show();
						}
					}else{
						String res = json.getString("datas");
						// Only the exact string "1" means success; any other non-object value ends
						// silently, with no toast.
						if("1".equals(res)){
							Toast.makeText(MembersFindPassActivity.this, R.string.takeout_pwd_zhcg, Toast.LENGTH_SHORT).show();
							Intent i = new Intent(MembersFindPassActivity.this, MembersLoginActivity.class);
							// This activity is not finished here, so it stays in the back stack
							// below the login screen.
							startActivity(i);
						}
					}
				}catch (JSONException e) {
					// Falls back to showing "datas" as raw text; if "datas" is missing, this read
					// throws again and is only printed.
					try {
						Toast.makeText(MembersFindPassActivity.this, json.getString("datas"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}			
			}
		}	
	}
	
	/**
	 * The Handler is created during construction on the main thread, so its messages run there and
	 * may safely change text_recode. A what of 0 restores the label to its clickable state; any
	 * other what is shown as a count, so what = 45 displays "45" followed by the
	 * takeout_again_sent text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				text_recode.setTextColor(getResources().getColor(R.color.takeout_color_red));
				text_recode.setClickable(true);
				text_recode.setText(R.string.takeout_gain_code);
			} else {
				text_recode.setTextColor(getResources().getColor(R.color.takeout_color_red));
				text_recode.setText(msg.what + getResources().getString(R.string.takeout_again_sent));
			}
		}
	};
}
