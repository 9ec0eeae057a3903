/*
 * Shows one order goods row (name, unit price, count, total) from the launching intent, and on the
 * commit button posts a refund request for that row. onCreate copies the extras into fields and
 * views. BackCashTask then sends those fields, the chosen refund type and the buyer's message
 * through the inherited JSON parser. onPostExecute either shows the server's error text or reports
 * success and closes the screen.
 */
package com.oblatia.xylg.ui.members;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refund request for one goods row of an order. Extras (strings): sum, price, num, oId (order
 * id), gId (goods id), name, rId (the order goods row id).
 */
public class OblatiaBackCashActivity extends OblatiaBaseActivity {

	private static final String url = "http://shop.example/mobile/index.php?act=member_refund&op=add_refund";
	private TextView name, price, num, sum;
	private RadioGroup radioGroup;
	private EditText message;
	private Button commit;
	/**
	 * Kept from the extras for the request: mNum is sent as goods_num and mSum as refund_amount
	 * exactly as received, so the request always covers the whole row's count and total.
	 */
	private String mSum, mNum, oId, rId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_backcash);
		mBackButton = (ImageButton) findViewById(R.id.back);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		num = (TextView) findViewById(R.id.num);
		sum = (TextView) findViewById(R.id.sum);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		message = (EditText) findViewById(R.id.message);
		commit = (Button) findViewById(R.id.commit);

		Bundle b = getIntent().getExtras();
		mSum = b.getString("sum");
		mNum = b.getString("num");
		oId = b.getString("oId");
		rId = b.getString("rId");
		name.setText(b.getString("name"));
		// Price and total get the currency prefix from resources only for display; the bare
		// strings are what the request sends.
		price.setText(getResources().getString(R.string.RMB) + b.getString("price"));
		num.setText(mNum);
		sum.setText(getResources().getString(R.string.RMB) + mSum);

		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is made on each click because an AsyncTask instance can be executed
				// only once.
				BackCashTask t = new BackCashTask();
				t.execute();
			}
		});
	}

	class BackCashTask extends AsyncTask<String, String, String> {

		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// params belongs to the activity, not the task, so it is cleared first; otherwise
			// entries from an earlier request would be sent again.
			params.clear();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("order_id", oId));
			params.add(new BasicNameValuePair("rec_id", rId));
			// 1: money back, 2: goods back
			params.add(new BasicNameValuePair("refund_type",
					radioGroup.getCheckedRadioButtonId() == R.id.backgoods ? "2" : "1"));
			params.add(new BasicNameValuePair("goods_num", mNum));
			params.add(new BasicNameValuePair("refund_amount", mSum));
			params.add(new BasicNameValuePair("buyer_message", message.getText().toString()));
			// The reply is kept in json for onPostExecute on the main thread; a failed request or
			// an unparsable reply leaves it null, and then nothing is shown.
			json = mJSONParser.makeHttpRequest(url, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// When datas is an object holding error, its text is shown and the screen stays open.
			if (json != null) {
				Log.e("backcash", "the json is " + json);
				try {
					JSONObject datas = json.getJSONObject("datas");
					if (datas.has("error")) {
						Toast.makeText(OblatiaBackCashActivity.this, datas.getString("error"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// "datas" is not an object: the request was taken
					Toast.makeText(OblatiaBackCashActivity.this, R.string.submit_success,
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	}
}
