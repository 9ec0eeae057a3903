/*
 * Two background requests drive this screen. GetCode posts the phone number to ask for an SMS
 * code, and CheckCode posts the number with the typed code to verify it. Both use the activity's
 * params list and mJSONParser, clearing params before adding their pairs. After a code is sent,
 * the get-code button is disabled and a CodeCountor thread is started with handler; the handler's
 * messages change the button text until a 0 re-enables it. A verified code ends the activity with
 * its result.
 */
package com.oblatia.quamenia.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.util.CodeCountor;
import com.oblatia.quamenia.util.MyAsyncTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a cash-on-delivery order by an SMS code sent to the order's phone ("telPhone").
 * Returns RESULT_OK with "remark" = "1" once the code checks out.
 */
public class CheckCodeActivity extends OblatiaBaseActivity {

	private TextView getCode;
	private EditText codeEdit;
	private String telPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_get_code);
		mBackButton = (ImageButton) findViewById(R.id.back);
		telPhone = getIntent().getStringExtra("telPhone");
		((TextView) findViewById(R.id.code_tel_number)).setText(telPhone);
		codeEdit = (EditText) findViewById(R.id.get_code_edit);
		// The number input type brings up a numeric keypad for the code.
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		getCode = (TextView) findViewById(R.id.get_code_btn);
		getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetCode().execute();
			}
		});
		findViewById(R.id.code_commit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank code is rejected with a toast before any request is made.
				if (codeEdit.getText().toString().trim().length() == 0) {
					Toast.makeText(CheckCodeActivity.this, R.string.takeout_gain_code, Toast.LENGTH_SHORT).show();
					return;
				}
				new CheckCode().execute();
			}
		});
	}

	class GetCode extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// params is shared by both tasks, so it is cleared first to drop pairs left by an
			// earlier request.
			params.clear();
			params.add(new BasicNameValuePair("mobile", telPhone));
			json = mJSONParser.makeHttpRequest("http://shop.takeout.example/mobile/index.php?act=sms&op=get_app_sms", "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null response gives no feedback, and the button stays usable.
			if (json != null) {
				try {
					// A sent code is recognised when getJSONObject fails. An object that holds an
					// error key shows that message; any non-object datas value throws and lands in
					// the catch, which treats it as sent.
					JSONObject j = json.getJSONObject("datas");
					// An object without an error key gives neither a toast nor a countdown.
					if (j.has("error")) {
						Toast.makeText(CheckCodeActivity.this, j.getString("error"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// "datas" is not an object when the code was sent
					Toast.makeText(CheckCodeActivity.this, R.string.takeout_code_success, Toast.LENGTH_SHORT).show();
					// The button stays disabled until the countdown sends 0, which stops repeated
					// code requests meanwhile.
					getCode.setClickable(false);
					// The countdown is handed handler, which was created on the main thread, so
					// its updates to the button run there.
					new Thread(new CodeCountor(handler)).start();
				}
			}
		}
	}

	class CheckCode extends MyAsyncTask {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			params.clear();
			params.add(new BasicNameValuePair("mobile", telPhone));
			params.add(new BasicNameValuePair("vcode", codeEdit.getText().toString().trim()));
			json = mJSONParser.makeHttpRequest("http://shop.takeout.example/mobile/index.php?act=sms&op=check_app_sms", "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				try {
					// String.valueOf accepts any type of datas, so both the number 1 and the
					// string "1" count as success.
					if ("1".equals(String.valueOf(json.get("datas")))) {
						Intent i = new Intent();
						i.putExtra("remark", "1");
						setResult(RESULT_OK, i);
						finish();
					} else {
						// Any other datas value is read as an object holding an error message. If
						// it is not an object, the JSONException is only printed and the screen
						// stays as it was.
						Toast.makeText(CheckCodeActivity.this, json.getJSONObject("datas").getString("error"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Overrides dispatchMessage instead of handleMessage, so every message sent to it lands here
	 * directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// msg.what carries the count. A 0 restores the get-code text and re-enables the
			// button; any other value is shown before the resend text, so 42 shows as 42 followed
			// by that text.
			int i = msg.what;
			if (i == 0) {
				getCode.setText(getResources().getString(R.string.takeout_gain_code2));
				getCode.setClickable(true);
			} else {
				getCode.setText(i + getResources().getString(R.string.takeout_again_sent));
			}
		}
	};
}
