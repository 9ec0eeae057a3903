/*
 * Shows the results of a keyword search over merchants and dishes in one list, and lets the user
 * search again from the box at the top. The starting keyword comes from the launching intent.
 * onStart and each submitted search clear the shared result list and run GetListTask, which posts
 * the keyword and token in the background. Back on the UI thread, it appends one SearchEntity per
 * merchant and then one per dish. The adapter receives that same list object plus the merchant
 * count, and is told to refresh once parsing ends. New search terms are also placed at the front
 * of the in-memory history and saved through an ORMLite DAO.
 */
package com.oblatia.quamenia.storelist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.Dish;
import com.oblatia.quamenia.entity.Merchant;
import com.oblatia.quamenia.entity.MerchantRule;
import com.oblatia.quamenia.entity.SItem;
import com.oblatia.quamenia.entity.SearchEntity;
import com.oblatia.quamenia.entity.SearchHistory;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.util.DataHelper;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.view.DialogListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultListActivity extends OblatiaBaseActivity {

	private DialogListView storelist;
	private DialogListView goodslist;
	private EditText search;
	/**
	 * Shared with storeGoodsAdapter by reference. Merchant entries come first and dish entries
	 * after them, so the first merchantList.size() items are merchants. The list is cleared before
	 * each fetch and filled only in onPostExecute.
	 */
	private List<SearchEntity> dearchEntityList;
	private SearchResultStoreGoodsAdapter storeGoodsAdapter;
	/**
	 * Page number sent in the request URL; nothing here changes it from 1.
	 */
	private int curpage = 1;
	private String keyword;
	/**
	 * Merchants from the latest response, cleared at the start of each parse; its size is the
	 * merchant count handed to the adapter.
	 */
	private List<Merchant> merchantList = new ArrayList<Merchant>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dearchEntityList = new ArrayList<SearchEntity>();
		setContentView(R.layout.takeout_search_result_list);
		mBackButton = (ImageButton) findViewById(R.id.back);
		Bundle bundle = getIntent().getExtras();
		// getExtras() returns null when the intent carries no extras, so the launching code has to
		// supply a "keyword" extra.
		keyword = bundle.getString("keyword");
		goodslist = (DialogListView) findViewById(R.id.goodslist);
		search = (EditText) findViewById(R.id.search);
		search.setText(keyword);
		search.requestFocus();
		// The action key is set to DONE so that the listener below receives IME_ACTION_DONE when
		// the user submits.
		search.setImeOptions(EditorInfo.IME_ACTION_DONE);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Empty or whitespace-only input is ignored. The untrimmed text is what gets
					// searched and stored, so "pizza " and "pizza" count as different history
					// entries.
					if (v.getText().toString().trim().length() > 0) {
						String content = v.getText().toString();
						keyword = content;
						// The results are emptied at once, before the new response arrives;
						// merchantList is cleared later inside onPostExecute.
						dearchEntityList.clear();
						GetListTask listTask = new GetListTask();
						listTask.execute();
						// Exact, case-sensitive scan of the saved terms, so a term already present
						// is not added a second time.
						boolean iscontains = false;
						for(String history : SearchHistory.histories){
							if(history.equals(content)){
								iscontains = true;
								break;
							}
						}
						// Reverse, append, reverse puts the new term at the front and keeps the
						// rest in order. With [b, a] and new term c, the list becomes [a, b], then
						// [a, b, c], then [c, b, a].
						if(!iscontains){
							//倒序
							Collections.reverse(SearchHistory.histories);
							SearchHistory.histories.add(content);
							Collections.reverse(SearchHistory.histories);
							//保存到历史记录
							Dao<SItem, String> siDao;
							// A failed insert only prints the stack trace; the term stays in the
							// in-memory history for this run.
							try {
								siDao = DataHelper.getHelper(getApplicationContext()).getDao(SItem.class);
								SItem si = new SItem();
								si.setContent(content);
								siDao.create(si);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Returning false leaves the action unconsumed, so the widget's default DONE
				// handling, such as hiding the keyboard, still runs.
				return false;
			}
		});
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every return to this screen, so results are fetched again with the current
		// keyword each time.
		dearchEntityList.clear();
		GetListTask listTask = new GetListTask();
		listTask.execute();
		// The adapter is assigned after execute(), yet onPostExecute still finds it set. That
		// callback is posted to the UI thread and cannot run until onStart returns. The merchant
		// count passed here is the size from the previous response, or 0 on first start;
		// onPostExecute updates it.
		storeGoodsAdapter = new SearchResultStoreGoodsAdapter(this,
				dearchEntityList,merchantList.size());
		goodslist.setAdapter(storeGoodsAdapter);
	}

	/**
	 * The generic parameter and result values go unused; the response travels from the background
	 * thread to onPostExecute through the json field.
	 */
	class GetListTask extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// User.getUser() must already return a user; its token is sent as the "key" field.
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("keyword", keyword));
			JSONParser jsonParser = new JSONParser();
			// The request runs off the UI thread. A null json means no parsed response, which
			// onPostExecute only logs.
			json = jsonParser.makeHttpRequest("http://shop.example/mobile/index.php?act=wm_search&op=index&curpage="
					+ curpage, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (json != null) {
					merchantList.clear();
					// getJSONObject, getJSONArray and getString throw JSONException when a key is
					// absent, which jumps straight to the catch. Entries already appended stay in
					// the list, and the adapter is not refreshed.
					JSONObject JSONdatas = json.getJSONObject("datas");
					JSONArray datasArray = JSONdatas
							.getJSONArray("merchant_list");
					if (datasArray != null && datasArray.length() > 0) {
						for (int i = 0; i < datasArray.length(); i++) {
							JSONObject data = datasArray.getJSONObject(i);
							// Every merchant field is read with getString, so each key must be
							// present in every merchant object.
							String merchant_id = data.getString("S_id");
							String merchant_name = data.getString("S_Name");
							String S_Address = data.getString("S_Address");
							String S_User = data.getString("S_User");
							String S_Tel = data.getString("S_Tel");
							String S_Class = data.getString("S_Class");
							String S_Image = data.getString("S_Image");
							String S_BusTime = data.getString("S_BusTime");
							String S_EndTime = data.getString("S_EndTime");
							String if_booking = data.getString("if_booking");
							String S_Notes = data.getString("S_Notes");
							String S_Infos = data.getString("S_Infos");
							String S_Evaluate = data.getString("S_Evaluate");
							//是否收藏 
							String merchant_collect = data.getString("merchant_collect");
							String S_Auth = data.getString("S_Auth");
							String send_type = data.getString("send_type");
							String carriage = data.getString("carriage");
							String if_offline = data.getString("if_offline");
							String if_online = data.getString("if_online");
							String if_bill = data.getString("if_bill");
							String S_State = data.getString("S_State");
							String send_cost_time_ = data
									.getString("Send_cost_time");
							String Sell_num = data.getString("Sell_num");
							String See_num = data.getString("See_num");
							String isclose = data.getString("isclose");
							String psmoney = data.getString("psmoney");
							Merchant merchant = new Merchant();
							merchant.setpsmoney(psmoney);
							merchant.setIsclose(isclose);
							merchant.setCarriage(carriage);
							merchant.setIf_bill(if_bill);
							merchant.setIf_booking(if_booking);
							merchant.setIf_offline(if_offline);
							merchant.setIf_online(if_online);
							merchant.setMerchant_collect(merchant_collect);
							merchant.setMerchant_id(merchant_id);
							merchant.setMerchant_name(merchant_name);
							merchant.setS_Address(S_Address);
							merchant.setS_Auth(S_Auth);
							merchant.setS_BusTime(S_BusTime);
							merchant.setS_Class(S_Class);
							merchant.setS_EndTime(S_EndTime);
							merchant.setS_Evaluate(S_Evaluate);
							merchant.setS_Image(S_Image);
							merchant.setS_Infos(S_Infos);
							merchant.setS_Notes(S_Notes);
							merchant.setS_State(S_State);
							merchant.setS_Tel(S_Tel);
							merchant.setS_User(S_User);
							merchant.setSee_num(See_num);
							merchant.setSell_num(Sell_num);
							// org.json's getString turns a JSON null into the text "null", which
							// is replaced by "**" for display.
							if ("null".equals(send_cost_time_)) {
								merchant.setSend_cost_time("**");
							} else {
								merchant.setSend_cost_time(send_cost_time_);
							}
							merchant.setSend_type(send_type);
							JSONArray ja = data
									.getJSONArray("activity_view");
							List<MerchantRule> gList = new ArrayList<MerchantRule>();
							// With an empty activity_view array, setMerchantRuleList is never
							// called, so the merchant keeps the rule list it was created with.
							if(ja.length() > 0){
								for(int j = 0; j < ja.length(); j++){
									JSONObject temp = ja.getJSONObject(j);
									String rule_id = temp.getString("rule_id");
									String activity_id = temp.getString("activity_id");
									String merchant_id_2 = temp.getString("merchant_id");
									String rule_name = temp.getString("rule_name");
									String rule_type = temp.getString("rule_type");
									String rule_obj = temp.getString("rule_obj");
									String favorable_type = temp.getString("favorable_type");
									String favorable_obj = temp.getString("favorable_obj");
									String favorable_last = temp.getString("favorable_last");
									String limit_type = temp.getString("limit_type");
									String limit_minimun = temp.getString("limit_minimun");
									String limit_maximun = temp.getString("limit_maximun");
									String limit_start_time = temp.getString("limit_start_time");
									String limit_end_time = temp.getString("limit_end_time");
									String remark = temp.getString("remark");
									String open_flg = temp.getString("open_flg");
									String add_time = temp.getString("add_time");
									String add_user = temp.getString("add_user");
									String priority = temp.getString("priority");
									MerchantRule merchantRule = new MerchantRule();
									merchantRule.setActivity_id(activity_id);
									merchantRule.setAdd_time(add_time);
									merchantRule.setAdd_user(add_user);
									merchantRule.setFavorable_last(favorable_last);
									merchantRule.setFavorable_obj(favorable_obj);
									merchantRule.setFavorable_type(favorable_type);
									merchantRule.setLimit_end_time(limit_end_time);
									merchantRule.setLimit_maximun(limit_maximun);
									merchantRule.setLimit_minimun(limit_minimun);
									merchantRule.setLimit_start_time(limit_start_time);
									merchantRule.setLimit_type(limit_type);
									merchantRule.setMerchant_id(merchant_id_2);
									merchantRule.setOpen_flg(open_flg);
									merchantRule.setPriority(priority);
									merchantRule.setRemark(remark);
									merchantRule.setRule_id(rule_id);
									merchantRule.setRule_name(rule_name);
									merchantRule.setRule_obj(rule_obj);
									merchantRule.setRule_type(rule_type);
									
									gList.add(merchantRule);
								}
								merchant.setMerchantRuleList(gList);
							}
							SearchEntity se = new SearchEntity();
							se.setMerchant(merchant);
							dearchEntityList.add(se);
							merchantList.add(merchant);
						}
					}
					// Dishes are appended only after all merchants, which keeps merchant entries
					// ahead of dish entries in the shared list.
					JSONArray palistarrays = JSONdatas
							.getJSONArray("goods_list");
					if (palistarrays != null && palistarrays.length() > 0) {
						for (int i = 0; i < palistarrays.length(); i++) {
							JSONObject info = palistarrays
									.getJSONObject(i);
							// Unlike the merchant keys, every dish key is optional: a missing key
							// simply leaves that Dish field unset.
							if (info != null) {
								Dish dish = new Dish();
								if (info.has("S_State")) {
									String S_State = info
											.getString("S_State");
									dish.S_State = S_State;
								}

								if (info.has("gc_id")) {
									String gc_id = info.getString("gc_id");
									dish.gc_id = gc_id;
								}

								if (info.has("goods_id")) {
									String goods_id = info
											.getString("goods_id");
									dish.goods_id = goods_id;

								}
								if (info.has("goods_name")) {
									String goods_name = info
											.getString("goods_name");
									dish.goods_name = goods_name;

								}
								if (info.has("merchant_id")) {
									String merchant_id = info
											.getString("merchant_id");
									dish.merchant_id = merchant_id;

								}
								if (info.has("goods_price")) {
									String goods_price = info
											.getString("goods_price");
									dish.goods_price = goods_price;

								}
								if (info.has("goods_salenum")) {
									String goods_salenum = info
											.getString("goods_salenum");
									dish.goods_salenum = goods_salenum;

								}
								if (info.has("merchant_name")) {
									String merchant_name = info
											.getString("merchant_name");
									dish.merchant_name = merchant_name;

								}
								SearchEntity se = new SearchEntity();
								se.setDish(dish);
								dearchEntityList.add(se);
							}
						}
					}
						// The merchant count is updated before notifyDataSetChanged, so the redraw
						// uses the new count together with the refilled list.
						storeGoodsAdapter.setMerchantSize(merchantList
								.size());
						storeGoodsAdapter.notifyDataSetChanged();
						// getHandler() returns the handler of the view's UI thread; an empty
						// message with what 0 is queued on it after one second.
						goodslist.getHandler().sendEmptyMessageDelayed(0,
								1000);
				} else {
					Log.e("shoppinginfo", "the return info is null");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
