/*
 * Shows a paged list of merchants in a pull-to-refresh, load-more list, drawing rows through
 * StoreAdapter over a list that is filled in place. The first load starts lazily once the base
 * fragment reports the view prepared, visible and not yet loaded; refresh goes back to page 1, and
 * load-more moves to the next page only when the last reply said more pages exist. Each
 * GetListTask posts the user's token with the current page, then on the main thread clears the
 * list for page 1, parses every merchant and its activity rules into entities, appends them and
 * notifies the adapter.
 */
package com.oblatia.quamenia.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Merchant;
import com.oblatia.quamenia.entity.MerchantRule;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.home.HomeFragment;
import com.oblatia.quamenia.storelist.StoreAdapter;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCommonFragment extends HomeFragment implements View.OnClickListener{
	/**
	 * Shared with storeAdapter by reference; it is changed only in onPostExecute, after which the
	 * adapter is notified.
	 */
	private List<Merchant> merchantList = new ArrayList<Merchant>();
	private StoreAdapter storeAdapter;

	private AutoListView goodslist;
	/**
	 * True when the last reply had an empty datas array; passed to setLoadFull together with
	 * hasMore.
	 */
	private boolean isZero;
	// 当前页
	private int curpage = 1;
	/**
	 * curpage is read by the background request when it builds the URL, so it must be set before
	 * execute; hasMore keeps the last reply's hasmore flag and decides paging in updateData.
	 */
	private boolean hasMore = false;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	    
        return super.onCreateView(inflater, container, savedInstanceState);

    }
	
	@Override
    protected void createRootView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
	    // The root view is stored in the base class's mRootView, and the adapter is bound here
	    // over the still empty merchantList.
	    mRootView = inflater.inflate(R.layout.takeout_layout_home_common, container, false);

		goodslist = (AutoListView) mRootView
				.findViewById(R.id.list);

		goodslist.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				update();
			}
		});
		
		goodslist.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				updateData();
			}
		});
		
		storeAdapter = new StoreAdapter(getActivity(), merchantList);
		goodslist.setAdapter(storeAdapter);
    }
	
	@Override
	protected void lazyLoad() {
	    // Does nothing unless the base fragment has marked the view prepared and visible and no
	    // load has happened yet; otherwise fetches page 1.
	    if(!isPrepared || !isVisible || mHasLoadedOnce) {
	        return;
	    }
	 // 加载商铺列表
		curpage = 1;
		GetListTask gt = new GetListTask();
		gt.execute("");
	}

    /**
     * Called on pull-to-refresh; asking for page 1 makes onPostExecute replace the whole list.
     */
    public void update() {
		curpage = 1;
		GetListTask t = new GetListTask();
		t.execute("");
	}

	// 更新数据
	private void updateData() {
		// 判断请求的页数
		if (hasMore) {
			// Example: after a page-1 reply with hasmore true, the next load asks for page 2 and
			// appends its results; if hasmore was false, it asks for page 1 again, which clears
			// and refills the list.
			curpage++;
		} else {
			curpage = 1;
		}
		GetListTask t = new GetListTask();
		t.execute("");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 
	 * AsynTask异步加载商铺
	 * 
	 */
	class GetListTask extends AsyncTask<String, String, String> {

		private JSONObject json;

		@Override
		protected String doInBackground(String... arg) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The token comes from the User singleton at the moment the task runs.
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			JSONParser json1 = new JSONParser();
			// The page number goes in the URL query while the token goes in the POST body.
			json = json1
					.makeHttpRequest(
							"https://shop.example/mobile/index.php?act=wm_merchant_list&op=CommonMerchant&curpage="
									+ curpage, "POST", params);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (json == null) {
					Log.e("shoppinginfo", "the return info is null");
				} else {

					// getJSONArray and getBoolean throw when datas is not an array or hasmore is
					// missing; the catch then only notifies the adapter, so the list stays as it
					// was.
					JSONArray datasArray = json.getJSONArray("datas");
					hasMore = json.getBoolean("hasmore");
					// 清除当前列表
					if (curpage == 1) {
						merchantList.clear();
					}
					if (json.get("datas") instanceof JSONArray) {
						if (datasArray.length() == 0) {
							isZero = true;
						} else {
							isZero = false;
						}
						// Tells the list whether more pages exist and whether this page was empty,
						// before any rows are added.
						goodslist.setLoadFull(hasMore, isZero);
						if (datasArray != null && datasArray.length() > 0) {

							for (int i = 0; i < datasArray.length(); i++) {
								JSONObject j = datasArray.getJSONObject(i);
								// Each key below is read with getString, which throws if the key
								// is absent; the loop then stops at that merchant, keeping those
								// already appended.
								String merchant_id = j.getString("S_id");
								String merchant_name = j.getString("S_Name");
								String S_Address = j.getString("S_Address");
								String S_User = j.getString("S_User");
								String S_Tel = j.getString("S_Tel");
								String S_Class = j.getString("S_Class");
								String S_Image = j.getString("S_Image");
								String S_BusTime = j.getString("S_BusTime");
								String S_EndTime = j.getString("S_EndTime");
								String if_booking = j.getString("if_booking");
								String S_Notes = j.getString("S_Notes");
								String S_Infos = j.getString("S_Infos");
								String S_Evaluate = j.getString("S_Evaluate");
								String merchant_collect = j
										.getString("merchant_collect");
								String S_Auth = j.getString("S_Auth");
								String send_type = j.getString("send_type");
								String carriage = j.getString("carriage");
								String if_offline = j.getString("if_offline");
								String if_online = j.getString("if_online");
								String if_bill = j.getString("if_bill");
								String S_State = j.getString("S_State");
								String Send_cost_time = j
										.getString("Send_cost_time");
								String Sell_num = j.getString("Sell_num");
								String See_num = j.getString("See_num");

								String isclose = j.getString("isclose");
								String psmoney = j.getString("psmoney");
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
								// A literal "null" delivery time is stored as "**" so the row
								// shows a placeholder.
								if ("null".equals(Send_cost_time)) {
									merchant.setSend_cost_time("**");
								} else {
									merchant.setSend_cost_time(Send_cost_time);
								}
								merchant.setSend_type(send_type);
								
								//获取商铺的优惠活动
								JSONArray merchantRules = j
										.getJSONArray("activity_view");
								List<MerchantRule> ruleList = new ArrayList<MerchantRule>();
								if(merchantRules.length()>0){
									for (int j2 = 0; j2 < merchantRules.length(); j2++) {
	
										JSONObject rule = merchantRules.getJSONObject(j2);
										String rule_id = rule.getString("rule_id");
										String activity_id = rule.getString("activity_id");
										String merchant_id2= rule.getString("merchant_id");
										String rule_name= rule.getString("rule_name");
										String rule_type= rule.getString("rule_type");
										String rule_obj = rule.getString("rule_obj");
										String favorable_type = rule.getString("favorable_type");
										String favorable_obj = rule.getString("favorable_obj");
										String favorable_last = rule.getString("favorable_last");
										String limit_type = rule.getString("limit_type");
										String limit_minimun = rule.getString("limit_minimun");
										String limit_maximun= rule.getString("limit_maximun");
										String limit_start_time= rule.getString("limit_start_time");
										String limit_end_time= rule.getString("limit_end_time");
										String remark= rule.getString("remark");
										String open_flg= rule.getString("open_flg");
										String add_time = rule.getString("add_time");
										String add_user = rule.getString("add_user");
										String priority = rule.getString("priority");
										
										MerchantRule merchantRule=new MerchantRule();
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
										merchantRule.setMerchant_id(merchant_id2);
										merchantRule.setOpen_flg(open_flg);
										merchantRule.setPriority(priority);
										merchantRule.setRemark(remark);
										merchantRule.setRule_id(rule_id);
										merchantRule.setRule_name(rule_name);
										merchantRule.setRule_obj(rule_obj);
										merchantRule.setRule_type(rule_type);
										
										ruleList.add(merchantRule);
									}
									merchant.setMerchantRuleList(ruleList);
								}
								
								
								
								merchantList.add(merchant);
							}
						}

						storeAdapter.notifyDataSetChanged();
						// Sends message 0 to the list's own handler one second after the adapter
						// update.
						goodslist.getHandler().sendEmptyMessageDelayed(0, 1000);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Notifying here lets any merchants appended before the failure still be drawn.
				storeAdapter.notifyDataSetChanged();
			}

		}
	}
}
