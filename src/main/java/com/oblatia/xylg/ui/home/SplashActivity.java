/*
 * Routes each launch. Without a stored "startup" key it hands over to the guide at once; otherwise
 * it fires the device upload and the red-packet amount request. Only the upload task navigates, so
 * the amount request may still be running when the home activity opens. Both tasks share the
 * "startupstate" preferences file with the guide and the popups.
 */
package com.oblatia.xylg.ui.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.oblatia.xylg.R;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen that requests device registration and the red-packet amount in parallel. It leaves
 * once the device upload ends, storing its result only when it returns code 200 with integer datas.
 */
public class SplashActivity extends OblatiaBaseActivity {

	protected JSONObject mJsonData = null;
	private String getHbUrl = "http://shop.example/mobile/?act=index&op=getHB";
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.layout_splash, null);
		setContentView(view);
		// The first start (no "startup" stored yet) goes through the guide, which ends the same way.
		if (!getSharedPreferences("startupstate", MODE_PRIVATE).contains("startup")) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}

		UploadDeviceTask gInfo = new UploadDeviceTask();
		gInfo.execute();

		new getHbTask().execute();
	}

	/**
	 * The bundle is empty. Callers finish the splash and set the fade transition right after this
	 * returns.
	 */
	private void startMainActivity() {
		Intent intent = new Intent(SplashActivity.this, OblatiaHomeActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);

	}
	
	public class AsyncGetHomeInfo extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {

			if (mJsonData == null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				mJsonData = mJSONParser.makeHttpRequest("http://shop.example/mobile/index.php?act=index&op=miaosha", "POST", params);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mJsonData != null) {

				try {
					startMainActivity();
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	private String mUploadDeviceIdUrl = "http://shop.example/mobile/?act=index&op=getdeviceid&deviceid=";
	
	class UploadDeviceTask extends AsyncTask<String, String, String> {
		JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// The id is appended onto the field itself, so after this line the field holds the
			// full request URL. onCreate creates one task, so this runs once per activity.
			mUploadDeviceIdUrl += Constant.DEVICEID;
			JSONParser jsonParser = new JSONParser();
			json = jsonParser.makeHttpRequest(mUploadDeviceIdUrl, "GET", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				try {
					Object j = json.get("datas");
					// Needs "datas" to be an Integer and code to be 200. Otherwise nothing is
					// stored and the home screen opens anyway. A missing key throws, is logged and does the same.
					if (j instanceof Integer && json.getInt("code") == 200) {
						SharedPreferences sp = getSharedPreferences("startupstate", MODE_PRIVATE); 
						SharedPreferences.Editor editor = sp.edit();
						// Same keys and rule as in the guide: newredpacked takes datas, and
						// redpacketpeeked is true only when datas equals 10.
						editor.putInt("newredpacked",json.getInt("datas"));
						if(json.getInt("datas") == 10){
							editor.putBoolean("redpacketpeeked",true);
						}else {
							editor.putBoolean("redpacketpeeked",false);
						}
						// Rewrites the key that onCreate checks. Only its presence is tested
						// there, never its value.
						editor.putBoolean("startup",false);
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Also reached when the request returned no JSON, so a failed upload never holds the
			// splash screen open.
			startMainActivity();
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
	class getHbTask extends AsyncTask<String, String, String> {

		JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONParser jsonParser = new JSONParser();
			json = jsonParser.makeHttpRequest(getHbUrl, "GET", params);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("json", "the json is "+json.toString());
				try {
					// getString turns a non-string datas into text. An empty value is skipped,
					// which leaves any earlier stored amount, or the result popup's "-1" default,
					// in place.
					String money = json.getString("datas");
					if (money != null && !"".equals(money)) {
						SharedPreferences sp = getSharedPreferences("startupstate",MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("redpacketmoney", money);
						editor.commit();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
