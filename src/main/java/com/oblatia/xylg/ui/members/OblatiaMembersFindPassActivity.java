/*
 * First step of password recovery: the user enters a mobile number, which is posted together with
 * the stored user token. A reply whose "datas" is an object with "error" is shown as a toast. When
 * "datas" is not an object, the number is handed to OblatiaMembersEditPassActivity, which sends
 * the SMS code and takes the new password.
 */
package com.oblatia.xylg.ui.members;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.JSONParser;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码界面
 * 
 */
public class OblatiaMembersFindPassActivity extends OblatiaBaseActivity
		implements View.OnClickListener {
	private EditText edit_mobile;
	private Button btn_findpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_findpwd);
		mBackButton = (ImageButton) findViewById(R.id.back);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		// Numeric input type keeps the keyboard to digits for the phone number.
		edit_mobile.setInputType(InputType.TYPE_CLASS_NUMBER);
		btn_findpwd = (Button) findViewById(R.id.btn_findpwd);
		btn_findpwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_findpwd:
			// 发送包含手机号码的请求，如果成功跳转到下一步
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
	 * Only emptiness is checked; the number's length or format is left to the server.
	 */
	private boolean validate() {
		boolean valid = false;

		String mobile = edit_mobile.getText().toString();

		if (TextUtils.isEmpty(mobile)) {
			Toast
					.makeText(this, R.string.mobile_nonull,
							Toast.LENGTH_SHORT).show();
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
			// The inherited params list is cleared before use because other tasks fill the same
			// list.
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("mobile", edit_mobile.getText()
					.toString()));

			JSONParser parser = new JSONParser();

			String findPass = "http://shop.example/mobile/index.php?act=login&op=smsfind_password1";
			json = parser.makeHttpRequest(findPass, "POST", params);
			return null;
		}

		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("findpass ", "the result is  " + json);
				try {
					// As on the next screen, "datas" being an object means failure, and
					// getJSONObject throwing means success.
					JSONObject j = json.getJSONObject("datas");
					if (j.has("error")) {
						Toast.makeText(OblatiaMembersFindPassActivity.this,
								j.getString("error"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					// 把手机号码传给修改密码界面
					try {
						Intent intent = new Intent(
								OblatiaMembersFindPassActivity.this,
								OblatiaMembersEditPassActivity.class);
						Bundle bundle = new Bundle();
						// The number is read from the field again when the reply arrives, so an
						// edit made during the request is what gets passed on.
						bundle.putString("mobile", edit_mobile.getText()
								.toString());
						intent.putExtras(bundle);
						startActivity(intent);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}
			}
		}
	}

}
