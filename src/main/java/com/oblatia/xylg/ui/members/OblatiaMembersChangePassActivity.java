/*
 * Sends the current password, the new password and its repeat, along with the user token, to the
 * server's password update. The shape of the reply's "datas" field decides the outcome: an object
 * with "error" shows that message, and an object without one shows a success toast. Any other
 * shape goes to the catch block, which clears the session and opens the login screen. A link below
 * the form opens OblatiaMembersFindPassActivity.
 */
package com.oblatia.xylg.ui.members;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.utils.AddressHolder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员修改密码
 * 
 */
public class OblatiaMembersChangePassActivity extends OblatiaBaseActivity {

	/**
	 * The three password inputs. ChangePass reads them in the background when the request is
	 * built.
	 */
	private EditText edit_pwd, edit_newpwd, edit_reNewPwd;
	private Button btn_onfirm;
	private TextView foget_pwd;
	private static final String url = "http://shop.example/mobile/index.php?act=member_setting&op=updatepassword";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_changepass);
		mBackButton = (ImageButton) findViewById(R.id.back);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_newpwd = (EditText) findViewById(R.id.edit_newpwd);
		edit_reNewPwd = (EditText) findViewById(R.id.edit_reNewPwd);
		btn_onfirm = (Button) findViewById(R.id.btn_onfirm);
		foget_pwd = (TextView) findViewById(R.id.foget_pwd);
		btn_onfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (validate()) {
					ChangePass p = new ChangePass();
					p.execute();
				}

			}
		});
		foget_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(OblatiaMembersChangePassActivity.this,
						OblatiaMembersFindPassActivity.class);
				startActivity(i);
			}
		});
	}

	private boolean validate() {

		return true;
	}

	class ChangePass extends AsyncTask<String, String, String> {

		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {

			// The repeat entry is sent as renew_password next to new_password.
			params.add(new BasicNameValuePair("login_password", edit_pwd
					.getText().toString()));
			params.add(new BasicNameValuePair("new_password", edit_newpwd
					.getText().toString()));
			params.add(new BasicNameValuePair("renew_password", edit_reNewPwd
					.getText().toString()));
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			// A null reply skips all handling, so no message is shown.
			json = mJSONParser.makeHttpRequest(url, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (json != null) {
				Log.e("changepass", "the json is " + json);
				JSONObject datas;
				try {
					// If datas is an object, the user stays logged in whether or not it holds an
					// error.
					datas = json.getJSONObject("datas");
					if (datas.has("error")) {
						Toast.makeText(OblatiaMembersChangePassActivity.this,
								datas.getString("error"), 0).show();
					} else {
						Toast.makeText(OblatiaMembersChangePassActivity.this,
								R.string.update_pwd_success, 0).show();
					}
				} catch (JSONException e) {
					// "datas" is not an object: the password was changed, log out
					Toast.makeText(OblatiaMembersChangePassActivity.this,
							R.string.update_pwd_success, 0).show();
					// Drops the in-memory user and saved address so that nothing from the old
					// session stays in memory.
					User.setCurrUser(null);
					AddressHolder.addr = null;
					// Empties both the disk and the memory image caches of the shared ImageLoader.
					ImageLoader.getInstance().clearDiskCache();
					ImageLoader.getInstance().clearMemoryCache();
					SharedPreferences sp = getSharedPreferences("login",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// Turns off the stored autologin preference. commit writes it synchronously
					// before the login screen starts.
					editor.putBoolean("autologin", false);
					editor.commit();
					Intent i = new Intent(OblatiaMembersChangePassActivity.this,
							OblatiaMembersLoginActivity.class);
					Bundle b = new Bundle();
					// isHome and frag are the extras handed to OblatiaMembersLoginActivity for
					// this logout.
					b.putBoolean("isHome", true);
					b.putInt("frag", 0);
					i.putExtras(b);
					startActivity(i);
				}
			}
		}
	}

}
