/*
 * Shows the dishes of one merchant whose names contain a search keyword, and opens a detail screen
 * for a tapped dish. The keyword and merchant id come from the launching Intent. GetShopListTask
 * fetches the merchant's menu each time the screen starts and again whenever the user submits new
 * text in the search box. Both tasks fill the shared dishList on the main thread in onPostExecute
 * and then notify the adapter built over that list, so the adapter must exist before a result
 * arrives. s_state and mSendPrice come from the same fetch and are forwarded to the detail screen.
 */
package com.oblatia.quamenia.mystore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.Dish;
import com.oblatia.quamenia.entity.DishClass;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.view.DialogListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreSearchResultActivity extends OblatiaBaseActivity {
	/**
	 * Nothing in this class changes it from 1; GetListTask appends it to the search URL.
	 */
	private int curpage = 1;// 请求的页码
	private StoreSearchResultGoodsAdapter goodsAdapter;
	/**
	 * Shared by the adapter, both tasks and the click listener; list view positions are used
	 * directly as indexes into it.
	 */
	private List<Dish> dishList = new ArrayList<Dish>();
	private DialogListView goodslist;
	private EditText search;
	private String keyword;
	/**
	 * Replaced in onCreate by the Intent extra; GetListTask keeps only rows whose merchant_id
	 * equals it and drops every row while it is empty.
	 */
	private String merchantId = "";
	/**
	 * Raw isclose value from the merchant info response, passed on to the detail screen as
	 * s_state.
	 */
	private String s_state;
	/**
	 * The response's sendprice, or 0 when it is absent or not numeric, passed on to the detail
	 * screen as sendprice.
	 */
	private double mSendPrice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_store_search_result);
		mBackButton = (ImageButton) findViewById(R.id.back);
		final Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the Intent has no extras, so the screen must be started
		// with a keyword extra.
		keyword = extras.getString("keyword");
		merchantId = getIntent().getStringExtra("merchantId");

		goodslist = (DialogListView) findViewById(R.id.goodslist);

		search = (EditText) findViewById(R.id.search);
		search.setText(keyword);

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action starts a new search; other actions fall through untouched.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Blank or whitespace-only input is ignored, but a non-blank query is stored
					// untrimmed, so "  rice" keeps its leading spaces in the name match.
					if (v.getText().toString().trim().length() > 0) {
						String s = v.getText().toString();
						keyword = s;
						// Empties the list at once; GetShopListTask clears it again when its
						// response arrives.
						dishList.clear();
						GetShopListTask task = new GetShopListTask();
						task.execute();
					}
					// Returning false leaves the event unconsumed, so the keyboard's default Done
					// handling still runs.
					return false;
				}
				return false;
			}
		});
		goodslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Assumes the adapter shows dishList in the same order, since the clicked position
				// indexes it directly.
				Dish dish = dishList.get(position);
				Intent intent = new Intent(StoreSearchResultActivity.this, GoodsDetailInfoActivity.class);
				intent.putExtra("dish", dish);
				intent.putExtra("position", position);
				// dishList is created as an ArrayList, which is Serializable, so this cast
				// succeeds.
				intent.putExtra("dishList", (Serializable) dishList);
				intent.putExtra("s_state", s_state);
				intent.putExtra("sendprice", mSendPrice);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// Starting the task before the adapter exists works because onPostExecute runs on the main
		// thread only after onStart has returned and the adapter is set.
		GetShopListTask task = new GetShopListTask();
		task.execute();
		dishList.clear();

		goodsAdapter = new StoreSearchResultGoodsAdapter(this, dishList);
		goodslist.setAdapter(goodsAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStart always runs before onResume, so goodsAdapter is set here; this refreshes the
		// rows when the screen comes back to the front.
		goodsAdapter.notifyDataSetChanged();
	}

	/**
	 * Background Async Task to Load all product by making HTTP Request
	 * */
	class GetListTask extends AsyncTask<String, String, String> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask orders those two calls,
		 * so no extra locking is needed.
		 */
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("keyword", keyword));

			// http请求
			JSONParser parser = new JSONParser();

			// curpage travels in the URL query, while key and keyword go in the POST body.
			json = parser.makeHttpRequest("https://shop.example/mobile/index.php?act=wm_search&op=index&curpage=" + curpage, "POST", params);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (json == null) {
					Log.e("shoppinginfo", "the return info is null");

				} else {
					JSONObject JSONdatas = json.getJSONObject("datas");
					JSONArray goodslistArray = JSONdatas.getJSONArray("goods_list");

					if (goodslistArray != null && goodslistArray.length() > 0) {
						for (int j = 0; j < goodslistArray.length(); j++) {
							JSONObject ad = goodslistArray.getJSONObject(j);
							String goods_id = ad.getString("goods_id");
							String gc_id = ad.getString("gc_id");
							String goods_name = ad.getString("goods_name");
							String merchant_id = ad.getString("merchant_id");
							String goods_price = ad.getString("goods_price");
							String goods_salenum = ad.getString("goods_salenum");
							String merchant_name = ad.getString("merchant_name");
							String S_State = ad.getString("S_State");
							String goods_describe = ad.getString("goods_describe");
							String goods_image = ad.getString("goods_image");
							// Keeps only rows for the merchant this screen was opened for. Rows
							// are appended and the list is never cleared here, so each run adds to
							// what is already listed.
							if (!"".equals(merchantId) && merchantId.equals(merchant_id)) {
								Dish d = new Dish();
								d.S_State = S_State;
								d.gc_id = gc_id;
								d.goods_id = goods_id;
								d.goods_name = goods_name;
								d.merchant_id = merchant_id;
								d.goods_price = goods_price;
								d.goods_salenum = goods_salenum;
								d.merchant_name = merchant_name;
								d.goods_describe = goods_describe;
								d.goods_image = goods_image;
								// The search response has no promotion fields, so these are set to
								// null explicitly.
								d.hdPicType = null;
								d.goods_name_hdtitle = null;
								dishList.add(d);
							}

						}

						// The adapter is notified and the delayed message sent only when
						// goods_list had entries; an empty result leaves the view unchanged.
						goodsAdapter.notifyDataSetChanged();
						goodslist.getHandler().sendEmptyMessageDelayed(0, 1000);
					}

				}

			} catch (JSONException e) {
				// A missing key such as datas or goods_list ends parsing here; rows added before
				// the failure stay in dishList.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the merchant's whole menu and filters it locally by keyword, rather than using the
	 * server-side search of GetListTask.
	 */
	class GetShopListTask extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("merchant_id", merchantId));
			JSONParser jParser = new JSONParser();

			// getting JSON string from URL
			json = jParser.makeHttpRequest("https://shop.example/mobile/index.php?act=wm_merchant&op=merchantInfo", "POST", params);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (json != null) {
					// Cleared only once a response has arrived, so a failed request keeps the
					// previous results on screen.
					dishList.clear();

					JSONObject JSONdatas = json.getJSONObject("datas");
					s_state = JSONdatas.getString("isclose");
					mSendPrice = JSONdatas.optDouble("sendprice", 0);

					JSONArray cacateArray = JSONdatas.getJSONArray("cpcate");

					for (int i = 0; i < cacateArray.length(); i++) {
						JSONObject classObject = (JSONObject) cacateArray.get(i);

						// A category is skipped when it has no goodlist key, has an empty
						// goodlist, or has gc_id "-1"; each dish kept is tagged with its
						// category's gc_id.
						if (!classObject.has("goodlist")) {
							continue;

						}

						JSONArray dishesArray = classObject.getJSONArray("goodlist");
						if (dishesArray.length() == 0) {
							continue;
						}

						String gcId = classObject.getString("gc_id");
						if ("-1".equals(gcId)) {
							continue;
						}

						String gcName = classObject.getString("gc_name");

						DishClass dish = new DishClass();
						dish.setId(gcId);
						dish.setName(gcName);

						List<Dish> dishNameList = new ArrayList<Dish>();

						if (classObject.has("goodlist")) {
							JSONArray dishesArray1 = classObject.getJSONArray("goodlist");

							for (int j = 0; j < dishesArray1.length(); j++) {
								JSONObject dishObject = (JSONObject) dishesArray1.get(j);

								String dishName = dishObject.getString("goods_name");

								String goods_name_hdtitle = null;
								// hdtitle and hdpictype are optional and stay null when missing;
								// every other field read below is required, and a missing one
								// aborts the rest of the parse.
								if (dishObject.has("hdtitle")) {
									goods_name_hdtitle = dishObject.getString("hdtitle");
								}

								String hdPicType = null;
								if (dishObject.has("hdpictype")) {
									hdPicType = dishObject.getString("hdpictype");
								}

								String goodsSort = dishObject.getString("goods_sort");
								String dishCollect = dishObject.getString("goods_collect");
								String dishKeyword = dishObject.getString("goods_keywords");
								String goodsMarketprice = dishObject.getString("goods_marketprice");
								String if_seat = dishObject.getString("if_seat");
								String goods_image = dishObject.getString("goods_image");
								String goods_salenum = dishObject.getString("goods_salenum");
								String goods_click = dishObject.getString("goods_click");
								String goods_state = dishObject.getString("goods_state");
								// 下单时为下单者id
								String add_userid = dishObject.getString("add_userid");
								String slogan = dishObject.getString("slogan");
								String goods_timeout = dishObject.getString("goods_timeout");
								// 菜品id
								String goods_id = dishObject.getString("goods_id");
								String goods_describe = dishObject.getString("goods_describe");
								String if_takeout = dishObject.getString("if_takeout");
								String add_time = dishObject.getString("add_time");
								String evaluation_good_star = dishObject.getString("evaluation_good_star");
								// 商家Id
								String merchant_id = dishObject.getString("merchant_id");
								// 食物单位也就是几份
								String goods_unit = dishObject.getString("goods_unit");
								String goods_price = dishObject.getString("goods_price");
								// When hdprice is present it replaces goods_price, so the list
								// shows the hdprice value.
								if (dishObject.has("hdprice")) {
									goods_price = dishObject.getString("hdprice");
								}
								// 下单者的名称
								String add_username = dishObject.getString("add_username");

								Dish d = new Dish();
								d.goods_id = goods_id;
								d.goods_name = dishName;
								d.goods_name_hdtitle = goods_name_hdtitle;
								d.hdPicType = hdPicType;
								d.gc_id = gcId;
								d.goods_click = goods_click;
								d.goods_collect = dishCollect;
								d.goods_describe = goods_describe;
								d.goods_image = goods_image;
								d.goods_keywords = dishKeyword;
								d.goods_marketprice = goodsMarketprice;
								d.goods_price = goods_price;
								d.goods_salenum = goods_salenum;
								d.goods_sort = goodsSort;
								d.goods_state = goods_state;
								d.goods_timeout = goods_timeout;
								d.goods_unit = goods_unit;
								d.add_time = goods_price;
								d.add_userid = add_userid;
								d.add_username = add_username;
								d.if_seat = if_seat;
								d.if_takeout = if_takeout;
								d.add_time = add_time;
								d.evaluation_good_star = evaluation_good_star;
								d.merchant_id = merchant_id;
								d.slogan = slogan;

								// Matching is a case-sensitive substring test on the dish name:
								// with keyword "rice", "Fried rice" is kept but "Rice bowl" is
								// not.
								if (dishName.contains(keyword)) {
									dishNameList.add(d);
								}

							}
							// Matches are added category by category, so the results keep the
							// server's category order.
							dishList.addAll(dishNameList);

						}

					}

					goodsAdapter.notifyDataSetChanged();
					goodslist.getHandler().sendEmptyMessageDelayed(0, 1000);

				} else {
					Log.e("shoppinginfo", "the return info is null");
				}

			} catch (JSONException e) {
				// On a JSON error, dishList keeps whatever was added before the failure and the
				// adapter is not notified.
				e.printStackTrace();
			}
		}
	}
}
