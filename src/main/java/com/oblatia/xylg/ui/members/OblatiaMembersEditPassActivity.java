/*
 * Second step of password recovery: the screen gets the mobile number from the starting intent and
 * requests an SMS code as soon as it opens, then submits the new password twice along with the
 * typed code. Both network calls run as AsyncTasks that refill the params list inherited from the
 * base activity and post it to the shop server. Each task reads the reply's "datas" entry: when it
 * is an object carrying "error", that message is toasted; when it is not an object at all, the
 * call counts as a success. After a code is sent, a CodeCountor thread feeds countdown messages to
 * handler, which relabels text_recode and unlocks it again at zero.
 */
package com.oblatia.xylg.ui.members;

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

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.CodeCountor;
import com.oblatia.xylg.utils.JSONParser;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码界面
 * 
 */
public class OblatiaMembersEditPassActivity extends OblatiaBaseActivity
		implements View.OnClickListener {
	private String mobile;
	private EditText edit_newpass_again;
	private EditText edit_code;
	private TextView text_recode;
	private Button btn_findpwd;
	private EditText edit_newpass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_editpwd);
		mBackButton = (ImageButton) findViewById(R.id.back);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must hold "mobile", as OblatiaMembersFindPassActivity puts them; without
		// extras getExtras() returns null and this line throws.
		mobile = bundle.getString("mobile");
		edit_newpass_again = (EditText) findViewById(R.id.edit_newpass_again);
		edit_code = (EditText) findViewById(R.id.edit_code);
		edit_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		text_recode = (TextView) findViewById(R.id.text_recode);
		btn_findpwd = (Button) findViewById(R.id.btn_findpwd);
		edit_newpass = (EditText) findViewById(R.id.edit_newpass);
		text_recode.setOnClickListener(this);
		// The listener is set on the line above, so this simulated click runs the GetCode branch
		// of onClick and requests a code without the user tapping.
		text_recode.performClick();
		btn_findpwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_recode:
			// 点击获取验证码
			GetCode getCode = new GetCode();
			getCode.execute();

			break;
		case R.id.btn_findpwd:
			// 提交新密码和验证码
			if (validate()) {
				FindPass findPass = new FindPass();
				findPass.execute();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Checks new password, repeated password and code in that order and toasts only the first
	 * empty one. Only emptiness is checked; both passwords are sent and are not compared here.
	 */
	private boolean validate() {
		boolean valid = false;

		String pass = edit_newpass.getText().toString();
		String passAgain = edit_newpass_again.getText().toString();
		String code = edit_code.getText().toString();

		if (TextUtils.isEmpty(pass)) {
			Toast.makeText(this, R.string.pwd_nonull, Toast.LENGTH_SHORT)
					.show();
		}else if (TextUtils.isEmpty(passAgain)) {
			Toast.makeText(this, R.string.pwd_again_nonull, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, R.string.code_nonull, Toast.LENGTH_SHORT)
					.show();
		} else {
			valid = true;
		}
		return valid;
	}

	class FindPass extends AsyncTask<String, String, String> {

		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Building Parameters
			params.clear();
			// The params list is cleared first because GetCode fills the same list; the token
			// comes from the User singleton.
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("password", edit_newpass.getText()
					.toString()));
			params.add(new BasicNameValuePair("password_confirm",
					edit_newpass_again.getText().toString()));
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("vcode", edit_code.getText()
					.toString()));

			JSONParser parser = new JSONParser();

			String findPass = "http://shop.example/mobile/index.php?act=login&op=update_date_password";
			// If no JSON comes back, json stays null and onPostExecute does nothing.
			json = parser.makeHttpRequest(findPass, "POST", params);
			return null;
		}

		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("findpass ", "the result is  " + json);
				try {
					// getJSONObject throws when "datas" is a plain string, which is the success
					// case handled in the catch block. An object without "error" shows nothing.
					JSONObject j = json.getJSONObject("datas");
					if (j.has("error")) {
						Toast.makeText(OblatiaMembersEditPassActivity.this,
								j.getString("error"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					// "datas" 不是对象时表示修改成功，返回登录界面
					try {
						Toast.makeText(OblatiaMembersEditPassActivity.this,
								json.getString("datas"), Toast.LENGTH_SHORT)
								.show();
						// Success opens the login screen; this activity is not finished and stays
						// on the back stack.
						Intent intent = new Intent(
								OblatiaMembersEditPassActivity.this,
								OblatiaMembersLoginActivity.class);
						startActivity(intent);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			}
		}
	}

	class GetCode extends AsyncTask<String, String, String> {

		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Building Parameters
			params.clear();
			params.add(new BasicNameValuePair("mobile", mobile));

			JSONParser parser = new JSONParser();

			String getCode = "http://shop.example/mobile/index.php?act=sms&op=get_app_sms";
			// Only the mobile number is posted to request the SMS code.
			json = parser.makeHttpRequest(getCode, "POST", params);
			return null;
		}

		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("vcode ", "teh result is " + json);
				try {
					JSONObject j = json.getJSONObject("datas");
					if (j.has("error")) {
						Toast.makeText(OblatiaMembersEditPassActivity.this,
								j.getString("error"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					// 验证码已发送，开始倒计时
					Toast.makeText(OblatiaMembersEditPassActivity.this,
							R.string.code_sent, Toast.LENGTH_SHORT).show();
					text_recode.setTextColor(getResources().getColor(
							R.color.color_moregray));
					// The label is made unclickable so no second request can start until handler
					// sees a zero message.
					text_recode.setClickable(false);
					// CodeCountor gets the activity's handler so its thread never touches views
					// directly.
					Thread t = new Thread(new CodeCountor(handler));
					t.start();
				}
			}
		}

	}

	/**
	 * The Handler is created while the activity is being constructed on the main thread, so
	 * handleMessage runs there and may update text_recode.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// msg.what is the remaining count: for example 5 shows "5" followed by the resend_code
			// text. 0 restores the red color, clickability and the gain_code text.
			if (msg.what == 0) {
				text_recode.setTextColor(getResources().getColor(
						R.color.color_red));
				text_recode.setClickable(true);
				text_recode.setText(R.string.gain_code);
			} else {
				text_recode
						.setText(msg.what + getResources().getString(R.string.resend_code));
			}
		};

	};

}
