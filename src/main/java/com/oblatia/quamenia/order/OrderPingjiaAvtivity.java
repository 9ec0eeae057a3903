/*
 * Lets the user score a finished order and send the evaluation. onCreate copies the intent extras
 * into the static EvalHolder fields and shows them, and the button starts PubPJTask, which posts
 * the token, order id, three whole-number star scores and the text. A "datas" of 1 counts as
 * success and returns the order extras with RESULT_OK; any other answer shows the server's error
 * or a generic failure toast.
 */
package com.oblatia.quamenia.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.EvalHolder;
import com.oblatia.quamenia.util.MyAsyncTask;
import com.oblatia.quamenia.util.MyImageLoader;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Evaluates a finished order: taste, speed and service stars and a text. Extras order_id,
 * order_amount, merchant_name and S_Image; once the evaluation is taken it returns them with
 * RESULT_OK.
 */
public class OrderPingjiaAvtivity extends OblatiaBaseActivity {
	private static final String url = "http://shop.example/mobile/index.php?act=wm_myorder_manage&op=evaluation";
	private RatingBar taste;
	private RatingBar speed;
	private RatingBar serve;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_publishpingjia);
		mBackButton = (ImageButton) findViewById(R.id.back);
		Intent i = getIntent();
		// EvalHolder is static: the task and the returned result read the order from it, not from
		// the intent, so it must be filled before any tap.
		EvalHolder.order_id = i.getStringExtra("order_id");
		// A missing amount reads as 0.
		EvalHolder.order_amount = i.getDoubleExtra("order_amount", 0);
		EvalHolder.merchant_name = i.getStringExtra("merchant_name");
		EvalHolder.S_Image = i.getStringExtra("S_Image");
		((TextView) findViewById(R.id.name)).setText(EvalHolder.merchant_name);
		((TextView) findViewById(R.id.price)).setText(getResources().getString(R.string.takeout_money_symbol) + EvalHolder.order_amount);
		MyImageLoader.displayImage(EvalHolder.S_Image, (ImageView) findViewById(R.id.image));
		taste = (RatingBar) findViewById(R.id.stars01);
		speed = (RatingBar) findViewById(R.id.stars02);
		serve = (RatingBar) findViewById(R.id.stars03);
		content = (EditText) findViewById(R.id.content);
		findViewById(R.id.pubpingjia).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PubPJTask().execute();
			}
		});
	}

	class PubPJTask extends MyAsyncTask {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			params.clear();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("order_id", EvalHolder.order_id));
			// The cast truncates: 3.5 stars is sent as "3", and a bar left empty sends "0".
			params.add(new BasicNameValuePair("taste_score", (int) taste.getRating() + ""));
			params.add(new BasicNameValuePair("speed_score", (int) speed.getRating() + ""));
			params.add(new BasicNameValuePair("serve_score", (int) serve.getRating() + ""));
			params.add(new BasicNameValuePair("content", content.getText().toString()));
			json = mJSONParser.makeHttpRequest(url, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// With no answer at all nothing is shown and the screen stays open.
			if (json != null) {
				try {
					// String.valueOf lets both the number 1 and the string "1" count as success.
					if ("1".equals(String.valueOf(json.get("datas")))) {
						Toast.makeText(OrderPingjiaAvtivity.this, R.string.takeout_daipingjia_success, Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
						i.putExtra("order_id", EvalHolder.order_id);
						// Unboxed back to a primitive, so the caller reads it with getDoubleExtra
						// just as it was sent.
						i.putExtra("order_amount", EvalHolder.order_amount.doubleValue());
						i.putExtra("merchant_name", EvalHolder.merchant_name);
						i.putExtra("S_Image", EvalHolder.S_Image);
						setResult(RESULT_OK, i);
						finish();
					} else {
						// Any other "datas" must be an object holding "error"; if it is not,
						// getJSONObject throws and the catch shows the generic failure text
						// instead.
						Toast.makeText(OrderPingjiaAvtivity.this, json.getJSONObject("datas").getString("error"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(OrderPingjiaAvtivity.this, R.string.takeout_daipingjia_lose, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
