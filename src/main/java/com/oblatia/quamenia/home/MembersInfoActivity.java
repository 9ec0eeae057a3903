/*
 * Shows the logged-in member's name and masked mobile from the User singleton, opens the
 * change-password screen from t21, and logs out through two chained requests. UnLoginTask posts
 * the token, store name and client type; only when "datas" is the string "1" does it start
 * deleteToken, which posts the user id with del=1. Only when that second call also answers "1" is
 * autologin cleared, the User marked as logged out and the login screen opened. An error object in
 * "datas" at either step is toasted and ends the chain.
 */
package com.oblatia.quamenia.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersInfoActivity extends OblatiaBaseActivity {
	private Button btn_userunlogin;
	private TextView t11, t21, t31;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_members_info);
		
		mBackButton = (ImageButton) findViewById(R.id.back);
		t11 = (TextView) findViewById(R.id.t11);
		// The name is read once in onCreate, so it is not refreshed if User changes while this
		// screen waits in the back stack.
		t11.setText(User.getUser().getName());
		
		t21 = (TextView) findViewById(R.id.t21);
		t21.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(MembersInfoActivity.this, MembersChangePasswordActivity.class);
				startActivity(i);
			}
		});
		
		t31 = (TextView) findViewById(R.id.t31);
		
		String ms = User.getUser().getMobile();
		// Masking needs exactly 11 characters: "12345678901" becomes "123" + "****" + "8901",
		// giving "123****8901". Any other length, or null, leaves t31 showing its layout text.
		if(ms!=null && !"".equals(ms) && ms.length()==11){
			String num = ms.substring(0, 3)+"****"+ms.substring(7);
			t31.setText(num);
		}
		btn_userunlogin = (Button) findViewById(R.id.btn_userunlogin);
		btn_userunlogin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				UnLoginTask ult = new UnLoginTask();
				// A fresh task is built for each tap; the empty-string argument is never read by
				// doInBackground.
				ult.execute("");
			}
		});
	}
	
	class UnLoginTask extends AsyncTask<String, String, String> {

		JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			// This task uses a local list, unlike deleteToken, which reuses the shared params list
			// and must clear it first.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", User.getUser()
					.getToken()));
			params.add(new BasicNameValuePair("S_Name", User.getUser().getStorename()));
			params.add(new BasicNameValuePair("client", "android"));
			
			JSONParser jp = new JSONParser();
			json = jp.makeHttpRequest("http://store.example/mobile/index.php?act=wmm_logout&op=index",
					"POST", params);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				try {
					Object getdatas = json.get("datas");
					if (getdatas instanceof JSONObject) { 
						JSONObject j = json.getJSONObject("datas");
						if (j.has("error")) {
							Toast.makeText(
									MembersInfoActivity.this,
									j.getString("error"),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						String code = json.getString("datas");
						if ("1".equals(code)) {
							// Chained from onPostExecute so the two requests run one after the
							// other; deleteToken never starts unless logout answered "1".
							deleteToken dt = new deleteToken();
							dt.execute("");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}	
	}
	
	class deleteToken extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Cleared because the list is shared; pairs from an earlier request would otherwise be
			// posted with merchant_id and del.
			params.clear();
			params.add(new BasicNameValuePair("merchant_id",
					User.getUser().getId()));
			params.add(new BasicNameValuePair("del", "1"));
			JSONParser jp = new JSONParser();
			json = jp.makeHttpRequest(
					"http://store.example/mobile/index.php?act=wmm_login&op=getapp", "POST",
					params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				try {
					Object getdatas = json.get("datas");
					if (getdatas instanceof JSONObject) { 
						JSONObject j = json.getJSONObject("datas");
						if (j.has("error")) {
							Toast.makeText(
									MembersInfoActivity.this,
									j.getString("error"),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						String code = json.getString("datas");
						if ("1".equals(code)) {
							//-----------------登录情况改变-------------------------							
							SharedPreferences sp = getSharedPreferences("login",
									MODE_PRIVATE);
							android.content.SharedPreferences.Editor editor = sp
									.edit();
							// Only the autologin flag is reset; the username and password stored
							// under "login" at sign-in are left in place.
							editor.putBoolean("autologin", false);
							editor.commit();
							User.getUser().setLogin(false);
							//--------------导航------------------
							Intent i = new Intent(MembersInfoActivity.this, MembersLoginActivity.class);
							// This screen is not finished here; on login success, the login
							// screen's nav() finishes the activities in as except PARENT.
							startActivity(i);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
