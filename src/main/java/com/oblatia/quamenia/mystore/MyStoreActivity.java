/*
 * Hosts one merchant's store screen: three tab fragments for orders, evaluations and merchant
 * details in a ViewPager driven by a TabPageIndicator, plus a search button and a collect toggle
 * in the title bar. The merchant id is read from the launching intent in onStart and kept in a
 * public field that the search launch and both collect tasks read when they run. The collect
 * toggle stays disabled until setCollectState sets isCollected and its icon. Both collect tasks
 * post to the server and call setCollectState when the reply's "datas" is "1".
 */
package com.oblatia.quamenia.mystore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.viewpagerindicator.TabPageIndicator;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.util.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreActivity extends OblatiaBaseActivity{
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private MystoreAdapter mystoreAdapter;
	/**
	 * Null until onStart has run.
	 */
	public String merchantId;
	/**
	 * Mirrors the icon shown on reback; only setCollectState changes it.
	 */
	private boolean isCollected;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mystore_activity);
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Refreshed on each onStart; the intent must carry a "merchant_id" extra.
		merchantId = getIntent().getExtras().getString("merchant_id");
	}
	private TextView title;
	private TextView search;
	private TextView reback;
	private void initView() {
		mBackButton = (ImageButton) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		search = (TextView) findViewById(R.id.search);
		search.setBackgroundResource(R.drawable.waimai_search_dn);
		// Resizes the search icon in place to 23dp, converted to pixels for this screen.
		search.getLayoutParams().width = dp2px(23);
		search.getLayoutParams().height = dp2px(23);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyStoreActivity.this,SearchStoreActivity.class);
				Bundle b = new Bundle();
				// Passed under the key "merchantId", not the "merchant_id" key this activity
				// itself receives.
				b.putString("merchantId", merchantId);
				i.putExtras(b);
				startActivity(i);
			}
		});
		reback = (TextView) findViewById(R.id.reback);
		reback.setBackgroundResource(R.drawable.takeout_ic_actionbar_uncollect);
		reback.getLayoutParams().width = dp2px(23);
		reback.getLayoutParams().height = dp2px(23);
		// Disabled until setCollectState reports the current state, so no toggle request goes out
		// before it is known.
		reback.setEnabled(false);
		reback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isCollected) {
					new addCollectAsyncTask().execute();
				}else{
					new addCollectAsyncTask().execute();
				}
			}
		});
		
		
		OrderFragment orderFragment = new OrderFragment();
		mFragments.add(orderFragment);
		EvalFragment evalFragment = new EvalFragment();
		mFragments.add(evalFragment);
		MerchantFragment merchantFragment = new MerchantFragment();
		mFragments.add(merchantFragment);
		mystoreAdapter = new MystoreAdapter(getSupportFragmentManager(),
				MyStoreActivity.this, mFragments);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the current page alive; with three tabs and the middle
		// one shown, all three fragments stay created.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(mystoreAdapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	/**
	 * "0" means not collected; any other value, including null, marks the merchant as collected;
	 * either way the button becomes enabled.
	 */
	public void setCollectState(String state) {
		reback.setEnabled(true);
		if("0".equals(state)){
			isCollected = false;
			reback.setBackgroundResource(R.drawable.takeout_ic_actionbar_uncollect);
		} else {
			isCollected = true;
			reback.setBackgroundResource(R.drawable.takeout_ic_actionbar_colleted);
		}
	}
	
	public void setTitle(String text) {
		title.setText(text);
	}
	
	class cancelCollectAsyncTask extends AsyncTask<String, String, String>{
		private JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the merchant id as collect_id.
			params.add(new BasicNameValuePair("collect_id", merchantId));
			params.add(new BasicNameValuePair("key", 
					User.getUser().getToken()));
			JSONParser jsonParser = new JSONParser();
			json = jsonParser.makeHttpRequest("https://shop.example/mobile/index.php?act=wm_member&op=collect_cancle",
					"POST", params);
			publishProgress();
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(json != null){
				try {
					// Replies whose "datas" is not a string are ignored; a string other than "1"
					// is shown to the user as a toast.
					if(json.get("datas") instanceof String){
						if ("1".equals(String.valueOf(json.get("datas")))) {
							setCollectState("0");
						} else {
							Toast.makeText(
									MyStoreActivity.this,
									String.valueOf(json
											.get("datas")), 0).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Scales by the display density and truncates toward zero, e.g. 23dp gives 46px at density 2.0
	 * and 34px at 1.5.
	 */
	private int dp2px(int dip) {
		/* dp 转换为 px */
		int pxValue = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, getResources()
						.getDisplayMetrics());
		return pxValue;
	}
	
	/**
	 * Posts the merchant id and user token to the collect-add endpoint; the reback click runs it
	 * whatever the current state, and a "1" reply flips the shown state.
	 */
	class addCollectAsyncTask extends MyAsyncTask{
		private JSONObject json;
		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("merchant_id", merchantId));
			params.add(new BasicNameValuePair("key", 
					User.getUser().getToken()));
			JSONParser jsonParser = new JSONParser();
			json = jsonParser.makeHttpRequest("https://shop.example/mobile/index.php?act=wm_member&op=collect_add",
					"POST", params);
			publishProgress();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				try {
					if (json.get("datas") instanceof String) {
						if ("1".equals(String.valueOf(json.get("datas")))) {
							// Flips relative to the state before the request: collected becomes
							// "0" and uncollected becomes "1".
							if(isCollected) {
								setCollectState("0");
							}else{
								setCollectState("1");
							}
							
						} else {
							Toast.makeText(MyStoreActivity.this,
									String.valueOf(json.get("datas")),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	
}
