/*
 * Login screen that checks the typed username and password are non-empty, then posts them with the
 * device id and an "android" client tag to the login endpoint on a background task. The reply is
 * handled on the UI thread: if its "datas" object has no "error" key, the shared User object is
 * filled from the member fields. Credentials and red-packet startup values are then saved to two
 * SharedPreferences files, and every tracked activity other than ActivityHolder.PARENT is
 * finished. The isHome and frag extras are read from the launching intent into fields.
 */
package com.oblatia.xylg.ui.members;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.ActivityHolder;
import com.oblatia.xylg.utils.JSONParser;
import com.oblatia.xylg.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaMembersLoginActivity extends OblatiaBaseActivity {
	private EditText edit_userName;
	private EditText edit_userPass;
	private Button btn_userlogin;
	private TextView view_pass;
	private TextView toregis;

	private static final String URL = "https://shop.example/mobile/index.php?act=login";
	/**
	 * These defaults stay in place when the launching intent carries no extras bundle.
	 */
	private boolean isHome = false;
	private int frag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_login);
		mBackButton = (ImageButton) findViewById(R.id.back);
		edit_userName = (EditText) findViewById(R.id.edit_userName);
		edit_userPass = (EditText) findViewById(R.id.edit_userPass);
		edit_userPass.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		btn_userlogin = (Button) findViewById(R.id.btn_userlogin);
		view_pass = (TextView) findViewById(R.id.view_pass);
		toregis = (TextView) findViewById(R.id.toregis);
		// 去注册
		toregis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OblatiaMembersLoginActivity.this,
						OblatiaMembersRegisterActivity.class);
				startActivity(intent);
			}
		});

		Intent intent = this.getIntent();// 获取已有的intent对象
		Bundle bundle = intent.getExtras();// 获取Bundle对象
		if (bundle != null) {
			isHome = bundle.getBoolean("isHome", false);
			frag = bundle.getInt("frag", -1);
		}

		view_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OblatiaMembersLoginActivity.this,
						OblatiaMembersFindPassActivity.class);
				startActivity(intent);

			}
		});
		btn_userlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate()) {
					if (!NetworkUtils.checkNetworkState()) {
						Toast.makeText(OblatiaMembersLoginActivity.this,
								R.string.network_nouse, Toast.LENGTH_SHORT)
								.show();
					}
					LoginTask loginTask = new LoginTask();
					loginTask.execute();

				}
			}
		});
	}

	/**
	 * Checks the username before the password and reports only the first empty one, so with both
	 * fields empty only the user_nonull toast appears. The text is not trimmed, so a single space
	 * counts as filled in. Returns true only when both fields are non-empty.
	 */
	public boolean validate() {
		boolean valid = false;

		String username = edit_userName.getText().toString();
		String userpass = edit_userPass.getText().toString();

		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.user_nonull, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(userpass)) {
			Toast.makeText(this, R.string.pwd_nonull, Toast.LENGTH_SHORT)
					.show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Walks the base class's shared activity list and finishes each entry except
	 * ActivityHolder.PARENT, which closes this screen too if it is in that list.
	 */
	private void nav() {
		// 关闭除主界面外的所有界面
		for (Activity a : OblatiaBaseActivity.as)
			if (a!=ActivityHolder.PARENT) {
				a.finish();				
			}
	}

	/**
	 * The request runs off the UI thread in doInBackground and its parsed reply is kept in the
	 * json field, because the String result is always null. onPostExecute then reads that field on
	 * the UI thread.
	 */
	class LoginTask extends AsyncTask<String, String, String> {
		JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String username = edit_userName.getText().toString();
			String userpass = edit_userPass.getText().toString();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", userpass));
			params.add(new BasicNameValuePair("deviceid", Constant.DEVICEID));
			params.add(new BasicNameValuePair("client", "android"));
			JSONParser parser = new JSONParser();
			// The reply may be null, and onPostExecute then shows nothing and leaves all state
			// untouched.
			json = parser.makeHttpRequest(URL, "POST", params);
			return null;
		}

		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("json", "the json is received");
				try {
					JSONObject j = json.getJSONObject("datas");

					// Success is decided only by the absence of an "error" key inside "datas", not
					// by any status field.
					boolean ishere = j.has("error");
					if (!ishere) {
						Toast.makeText(OblatiaMembersLoginActivity.this,
								R.string.login_success, Toast.LENGTH_SHORT)
								.show();
						User user = User.getUser();
						JSONObject j1 = json.getJSONObject("datas");
						JSONObject j2 = j1.getJSONObject("member");
						String key = j1.getString("key");
						String name = j2.getString("member_name");
						String point = j2.getString("member_points");
						String balance = j2.getString("available_predeposit");
						String phone = j2.getString("member_tel");
						int member_state = j2.getInt("member_state");
						// When the reply has neither key, the red-packet state is false, 10 and
						// "-1". Either key being present sets the flag, so a reply with only limit
						// "5" stores true, 10 and "5".
						boolean needpeekred = false;
						int newredpacked = 10;
						if (j1.has("newredpacked")) {
							newredpacked = j1.getInt("newredpacked");
							needpeekred = true;
						}
						String giftmoney = "-1";
						if (j1.has("limit")) {
							giftmoney = j1.getString("limit");
							needpeekred = true;

						}

						user.setPoint(point);
						user.setPredepoint(balance);
						user.setMobile(phone);
						user.setName(name);
						user.setPass(edit_userPass.getText().toString().trim());
						user.setToken(key);
						user.setUid(j2.getString("member_id"));
						user.setLogin(true);
						user.setmemberstate(member_state);
						// 保存
						SharedPreferences sp = getSharedPreferences("login",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("autologin", true);
						editor.putString("username", name);
						editor.putString("password", edit_userPass.getText().toString().trim());
						editor.commit();
						
						editor = getSharedPreferences("startupstate",
								Context.MODE_PRIVATE).edit();
						editor.putInt("newredpacked", newredpacked);
						editor.putBoolean("needpeekred", needpeekred);
						editor.putString("redpacketmoney", giftmoney);
						editor.commit();

						nav();
					} else {
						Toast.makeText(OblatiaMembersLoginActivity.this,
								R.string.login_lose, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}

			}
		}

	}

}
