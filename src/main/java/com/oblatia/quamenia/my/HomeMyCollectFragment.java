/*
 * Shows the signed-in user's collected merchants in a paged list that supports pull-to-refresh and
 * load-more. createRootView inflates the layout and wires the list's refresh and load-more
 * callbacks to update and updateData. Both of those set curpage and start a GetListTask, and
 * lazyLoad starts the first fetch. The task posts the user token with curpage, then parses each
 * returned merchant and its activity rules into merchantList on the UI thread and notifies the
 * adapter built on that list. A response for page 1 clears merchantList first, so a refresh
 * replaces the rows while later pages append to them.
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

public class HomeMyCollectFragment extends HomeFragment implements View.OnClickListener{
    private AutoListView goodslist;
    private StoreAdapter adapter;
    /**
     * Shared by reference with the adapter, so rows change only by mutating this list and never by
     * replacing it; that is why notifyDataSetChanged sees them.
     */
    private List<Merchant> merchantList = new ArrayList<Merchant>();
    
    /**
     * One-based page number, read by the task when it builds the request and again when parsing,
     * where page 1 means clear the list before adding.
     */
    private int curpage = 1;
    /**
     * The last "hasmore" value from the server; it decides whether a load-more asks for the next
     * page or starts again at page 1.
     */
    private boolean hasMore=false;
    /**
     * True when the last response carried an empty datas array.
     */
    private boolean isZero;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.takeout_layout_home_common,container, false);
        goodslist=(AutoListView) mRootView.findViewById(R.id.list);
        //下拉刷新
        goodslist.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				HomeMyCollectFragment.this.update();
			}
		});
		goodslist.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				HomeMyCollectFragment.this.updateData();
			}
		});
        // The adapter wraps merchantList from the start, so rows the task adds later appear once
        // it calls notifyDataSetChanged.
        adapter = new StoreAdapter(this.getActivity(), merchantList);
        goodslist.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // These flags come from HomeFragment: fetch only once the view exists, the page is visible
        // and no load has been done yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        curpage=1; 
        GetListTask gt = new GetListTask();
		gt.execute("");
    }
  //下拉刷新
	public void update(){
		curpage=1;
		GetListTask t = new GetListTask();
		t.execute("");
	}
	/**
	 * Load-more handler. Example: after page 1 returned hasmore true, curpage becomes 2 and its
	 * rows are appended. If page 2 then returns hasmore false, the next call sets curpage to 1, so
	 * that response clears merchantList and the first page is shown again.
	 */
	private void updateData() {
		if (hasMore)
		{
			curpage++;
		}else{
			curpage=1;
		}
		GetListTask t = new GetListTask();
		t.execute("");
	}
	 @Override
	    public void onResume(){
		 super.onResume();
	 }
    class GetListTask extends AsyncTask<String, String, String> {

        /**
         * Written on the background thread and read in onPostExecute on the UI thread, which
         * AsyncTask runs afterwards; it stays null when the request gives nothing back.
         */
        private JSONObject json;
        @Override
        protected String doInBackground(String... arg) {            
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The token is sent as the POST field "key", so User.getUser() must already hold a
            // logged-in user here.
            params.add(new BasicNameValuePair("key", User.getUser().getToken()));
            JSONParser jsonParser = new JSONParser();
            // The page number travels in the query string, while the token travels in the request
            // body.
            json = jsonParser.makeHttpRequest("https://shop.example/mobile/index.php?act=wm_merchant_list&op=CollectMerchant&curpage="+curpage,"POST", params);
            // The result string is unused; onPostExecute reads the json field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null response is only logged, and the list and its footer state are left as
                // they were.
                if (json == null) {
                    Log.e("shoppinginfo", "the return info is null");
                } else {
                    JSONArray datasArray = json.getJSONArray("datas");
                    // getJSONArray and getBoolean throw JSONException when the key is missing or
                    // has another type, which skips every update below.
                    hasMore=json.getBoolean("hasmore");
                    // Clearing happens only after the response is parsed this far, so a response
                    // that fails earlier keeps the old rows.
                    if (1==curpage) {
                    	merchantList.clear();
                	}
                    if((json.get("datas"))instanceof org.json.JSONArray){
	                    if(datasArray.length()==0){
	                    	isZero=true;
	                    }else{
	                    	isZero=false;
	                    }
	                    // The list view receives both flags before any rows are added.
	                    goodslist.setLoadFull(hasMore,isZero);
	                    
                    if (datasArray != null && datasArray.length() > 0) {
                    	
						for (int j = 0; j < datasArray.length(); j++) {
							JSONObject ad = datasArray.getJSONObject(j);
							// Every field is required: a missing key throws and stops parsing at
							// this merchant. Merchants appended before it stay in merchantList,
							// but the adapter is not notified. Values that are not strings, such
							// as numbers, come back as their text.
							String merchant_id = ad.getString("S_id");
							String merchant_name = ad.getString("S_Name");
							String S_Address = ad.getString("S_Address");
							String S_User = ad.getString("S_User");
							String S_Tel = ad.getString("S_Tel");
							String S_Class = ad.getString("S_Class");
							String S_Image = ad.getString("S_Image");
							String S_BusTime = ad.getString("S_BusTime");
							String S_EndTime = ad.getString("S_EndTime");
							String if_booking = ad.getString("if_booking");
							String S_Notes = ad.getString("S_Notes");
							String S_Infos = ad.getString("S_Infos");
							String S_Evaluate = ad.getString("S_Evaluate");
							String merchant_collect = ad.getString("merchant_collect");
							String S_Auth = ad.getString("S_Auth");
							String send_type = ad.getString("send_type");
							String carriage = ad.getString("carriage");
							String if_offline = ad.getString("if_offline");
							String if_online = ad.getString("if_online");
							String if_bill = ad.getString("if_bill");
							String S_State = ad.getString("S_State");
							String Send_cost_time = ad.getString("Send_cost_time");
							String Sell_num = ad.getString("Sell_num");
							String See_num = ad.getString("See_num");
							String isclose = ad.getString("isclose");
							String psmoney = ad.getString("psmoney");
							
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
							// is shown as "**" instead.
							if("null".equals(Send_cost_time)){
								merchant.setSend_cost_time("**");
							}else{
								merchant.setSend_cost_time(Send_cost_time);
							}
							merchant.setSend_type(send_type);
							
							// activity_view must be present as an array for every merchant, even
							// when it is empty.
							JSONArray merchantRules = ad.getJSONArray("activity_view");
							List<MerchantRule> gList = new ArrayList<MerchantRule>();
							// When there are no rules, setMerchantRuleList is not called, so the
							// merchant keeps whatever rule list Merchant starts with.
							if(merchantRules.length() >0){
								for (int i = 0; i < merchantRules.length(); i++) {
									
									JSONObject mrJson =merchantRules.getJSONObject(i);
									String rule_id = mrJson.getString("rule_id");
									String activity_id = mrJson.getString("activity_id");
									String merchant_id2 = mrJson.getString("merchant_id");
									String rule_name = mrJson.getString("rule_name");
									String rule_type = mrJson.getString("rule_type");
									String rule_obj = mrJson.getString("rule_obj");
									String favorable_type = mrJson.getString("favorable_type");
									String favorable_obj = mrJson.getString("favorable_obj");
									String favorable_last = mrJson.getString("favorable_last");
									String limit_type = mrJson.getString("limit_type");
									String limit_minimun = mrJson.getString("limit_minimun");
									String limit_maximun = mrJson.getString("limit_maximun");
									String limit_start_time = mrJson.getString("limit_start_time");
									String limit_end_time = mrJson.getString("limit_end_time");
									String remark = mrJson.getString("remark");
									String open_flg = mrJson.getString("open_flg");
									String add_time = mrJson.getString("add_time");
									String add_user = mrJson.getString("add_user");
									String priority = mrJson.getString("priority");
									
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
									merchantRule.setMerchant_id(merchant_id2);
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
							merchantList.add(merchant);
							
						}
					}
                    // Runs on the UI thread, so the adapter sees the finished list in one update,
                    // including when the list was only cleared.
                    adapter.notifyDataSetChanged();
                    // Sends message 0, delayed by one second, to the handler of the thread the
                    // list view is attached to; how that message is handled is up to AutoListView.
                    goodslist.getHandler().sendEmptyMessageDelayed(0,
							1000);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * Declared by View.OnClickListener; the body does nothing with the clicked view.
     */
    @Override
	public void onClick(View v) {
    	
    }
}
