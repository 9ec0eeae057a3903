/*
 * Collects a recharge amount and the login password, and posts them with the user token to create
 * a recharge. The reply's "datas" field is either an error object, which is shown as a toast, or a
 * payment serial. When it is a serial, the serial and the entered amount are passed on to
 * OblatiaMembersBalanceFillWayActivity.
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员个人中心充值金额
 * 
 */
public class OblatiaMembersBalanceFillActivity extends OblatiaBaseActivity {

	/**
	 * Amount and password inputs. GetSn reads them again in the background instead of taking
	 * copies.
	 */
	private EditText jine, pass;
	private Button ok;
	private static final String url = "http://shop.example/mobile/index.php?act=predeposit&op=recharge_add";

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		setContentView(R.layout.layout_members_mybalance);
		mBackButton = (ImageButton) findViewById(R.id.back);
		jine = (EditText) findViewById(R.id.jine);
		// The phone input type gives a numeric keypad for the amount.
		jine.setInputType(InputType.TYPE_CLASS_PHONE);
		pass = (EditText) findViewById(R.id.password);
		pass.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (validate()) {
					GetSn g = new GetSn();
					g.execute();
				}
			}
		});
	}

	/**
	 * Checks the amount first and then the password, and toasts only the first empty one. It
	 * returns true only when both are non-empty; the amount's format is not checked.
	 */
	private boolean validate() {
		String amount = jine.getText().toString();
		String password = pass.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, R.string.money_nonull, 0).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.pwd_nonull, 0).show();
		} else {
			return true;
		}
		return false;
	}

	class GetSn extends AsyncTask<String, String, String> {

		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {

			// Clears the inherited shared params list so that keys from an earlier request are not
			// sent again.
			params.clear();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("pdr_amount", jine.getText()
					.toString()));
			params.add(new BasicNameValuePair("login_password", pass.getText()
					.toString()));
			params.add(new BasicNameValuePair("form_submit", "ok"));
			json = mJSONParser.makeHttpRequest(url, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (json != null) {
				Log.e("fill", "the result is " + json);
				Intent i;
				try {
					i = new Intent(OblatiaMembersBalanceFillActivity.this,
							OblatiaMembersBalanceFillWayActivity.class);
					// getString also returns a nested object as its JSON text, so this string test
					// works for both reply shapes: {"datas":{"error":"…"}} takes the error branch
					// and {"datas":"<serial>"} takes the other.
					String sn = json.getString("datas");
					if (sn.contains("error")) {
						JSONObject datas = json.getJSONObject("datas");
						if (datas.has("error")) {
							String error = datas.getString("error");
							Toast.makeText(
									OblatiaMembersBalanceFillActivity.this,
									error, 0).show();
						}
					} else {
						Bundle b = new Bundle();
						// These keys, pay_sn and price, are read back by initInfo in the next
						// activity.
						b.putString("pay_sn", sn);
						b.putString("price", jine.getText().toString());
						i.putExtras(b);
						startActivity(i);
					}
				} catch (JSONException e1) {
					// A malformed reply is only logged, so the user sees no message.
					e1.printStackTrace();
				}
			}
		}
	}
}
