/*
 * Signs a member in. A tap first checks that both fields are filled, then a background task posts
 * the username, password and an "android" client tag to the login URL. The task hands the parsed
 * reply to its UI-thread callback through a field. On a reply whose "datas" object has no "error"
 * key, the callback copies member details and the key into the shared User object, saves
 * auto-login values under "login" preferences, and finishes the listed activities except the
 * parent. Tapping the password text opens MembersFindPassActivity.
 */
package com.oblatia.quamenia.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.ActivityHolder;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersLoginActivity extends OblatiaBaseActivity {

	private static final String loginUrl = "https://store.example/mobile/index.php?act=login";
	private EditText edit_userName, edit_userPass;
	private Button btn_userlogin;
	private TextView view_pass;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key press as handled and never passes it to the superclass.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_members_login);

		mBackButton = (ImageButton) findViewById(R.id.back);

		edit_userName = (EditText) findViewById(R.id.edit_userName);

		edit_userPass = (EditText) findViewById(R.id.edit_userPass);
		// Combining the text class with the password variation makes the field mask what is typed.
		edit_userPass.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		btn_userlogin = (Button) findViewById(R.id.btn_userlogin);

		view_pass = (TextView) findViewById(R.id.view_pass);

		view_pass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MembersLoginActivity.this,
						MembersFindPassActivity.class);
				startActivity(i);
			}
		});

		btn_userlogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validate()) {
					if (!NetworkUtils.checkNetworkState()) {
						Toast.makeText(MembersLoginActivity.this,
								R.string.takeout_network_nouse,
								Toast.LENGTH_SHORT).show();
					}
					LoginTask loginTask = new LoginTask();
					loginTask.execute();
				}
			}
		});
	}

	/**
	 * Returns true only when both fields are non-empty. The username is checked first, so at most
	 * one toast appears. Whitespace-only input passes, since isEmpty only tests length.
	 */
	public boolean validate() {
		boolean flag = false;
		String username = edit_userName.getText().toString();
		String userpass = edit_userPass.getText().toString();

		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.takeout_user_nonull,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(userpass)) {
			Toast.makeText(this, R.string.takeout_pwd_nonull,
					Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	class LoginTask extends AsyncTask<String, String, String> {

		/**
		 * Written in doInBackground and read in onPostExecute. It stays null if makeHttpRequest
		 * returned null, and then onPostExecute does nothing.
		 */
		JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String username = edit_userName.getText().toString();
			String userpass = edit_userPass.getText().toString();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", userpass));
			params.add(new BasicNameValuePair("client", "android"));
			JSONParser jp = new JSONParser();
			json = jp
					.makeHttpRequest(loginUrl, "POST", params);
			// The return value is unused, because the reply reaches onPostExecute through the json
			// field.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				try {
					// Success means "datas" lacks an "error" key. If "datas" itself is missing, a
					// JSONException is thrown and caught below, so no toast is shown.
					boolean ishere = json.getJSONObject("datas").has("error");
					if (!ishere) {
						Toast.makeText(MembersLoginActivity.this,
								R.string.takeout_login_success, Toast.LENGTH_SHORT)
								.show();
						User user = User.getUser();
						JSONObject datas = json.getJSONObject("datas");
						JSONObject member = datas.getJSONObject("member");
						// Each getString throws if its key is absent. Fields set before that point
						// stay on the User object, even though the success toast has already
						// shown.
						String key = datas.getString("key");
						String name = member.getString("member_name");
						String point = member.getString("member_points");
						String takeout_balance = member.getString("available_predeposit");
						String phone = member.getString("member_tel");
						user.setPoint(point);
						user.setPredepoint(takeout_balance); // 设置余额
						user.setMobile(phone); // 设置手机
						user.setName(name);
						// The stored password is trimmed, while the request sent the raw field
						// text, so "ab " was posted but "ab" is kept.
						user.setPass(edit_userPass.getText().toString().trim());
						user.setToken(key);
						user.setUid(member.getString("member_id"));
						user.setLogin(true);
						// 设置登陆情况
						SharedPreferences sp = getSharedPreferences("login",
								MODE_PRIVATE);
						android.content.SharedPreferences.Editor editor = sp
								.edit();
						// commit writes synchronously before nav() closes the screens, so the
						// values are on disk first.
						editor.putBoolean("autologin", true);
						editor.putString("username", name);
						editor.putString("password", edit_userPass.getText()
								.toString().trim());
						// 提交修改
						editor.commit();
						// 关闭除父界面外的所有界面
						nav();
					} else {
						Toast.makeText(
								MembersLoginActivity.this,
								R.string.takeout_login_lose,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Finishes every activity in the list except the one held in ActivityHolder.PARENT, which can
	 * include this one.
	 */
	private void nav() {
		for (Activity act : as) {
			if (act != ActivityHolder.PARENT) {
				act.finish();
			}
		}
	}
}
