/*
 * Lists the member's extension award log entries one page at a time in an AutoListView. onStart
 * and pull-to-refresh reset currentPage to 1 and run GetOrder, and a load-more event moves
 * currentPage on only while the last response said hasmore. GetOrder posts the user's token to url
 * plus "&curpage=" and the page number, then on the UI thread turns datas.extend_award_list into
 * MoneyAwardItem objects in sList, which is the list the adapter displays. The listeners and the
 * task share currentPage, hasMore and isZero.
 */
package com.oblatia.xylg.ui.members;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.MoneyAwardAdapter;
import com.oblatia.xylg.entity.MoneyAwardItem;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaMembersMakeMoneyAwardActivity extends OblatiaBaseActivity {

	private AutoListView list;
  
	/**
	 * This list is handed to the adapter, so changes made here show once notifyDataSetChanged is
	 * called.
	 */
	private List<MoneyAwardItem> sList = new ArrayList<MoneyAwardItem>();

	private MoneyAwardAdapter adapter;
	
	private String url = "https://mall.example/mobile/index.php?act=member_extend&op=extend_award_logs";
	private boolean hasMore;
	private boolean isZero;
    private int currentPage = 1;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_members_momeyaward);
        mBackButton = (ImageButton) findViewById(R.id.back);
        list = (AutoListView) findViewById(R.id.list);
        adapter = new MoneyAwardAdapter(this, sList);
        list.setAdapter(adapter);
		list.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			public void onRefresh() {
				// update passes url, but doInBackground builds the address from the field and
				// ignores its arguments.
				update(url);
				list.getHandler().sendEmptyMessageDelayed(0, 1000);
			}
		});

		list.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				moreData();
			}
		});
    }
    
    
    /**
     * Fetches again each time the screen becomes visible, starting from page 1.
     */
    @Override
	protected void onStart() {
		super.onStart();
		currentPage = 1;
		GetOrder g = new GetOrder();
  	  	g.execute();
	}
    
    private void update(String url){
    	currentPage = 1;
		sList.clear();
    	GetOrder g = new GetOrder();
  	  	g.execute(url);
    }
    
    /**
     * With currentPage 1 and hasMore true, the page becomes 2 and the request ends "&curpage=2";
     * with hasMore false nothing is fetched.
     */
    private void moreData(){
    	if (hasMore){
    	  	currentPage += 1;
    	  	GetOrder g = new GetOrder();
      	  	g.execute(url);
    	} 
		
    }
    
    
    

    class GetOrder extends AsyncTask<String, String, String> {
    	private JSONObject json;
    	
		@Override
		protected String doInBackground(String... args) {
			// currentPage is read when the task runs, so the page requested is whatever the field
			// holds at that moment.
			String u = url + "&curpage="+currentPage;
       		// params is an inherited field shared by requests, so it is emptied first and then
       		// sends only the token.
       		params.clear();
       		params.add(new BasicNameValuePair("key",User.getUser().getToken())); 
       		json = mJSONParser.makeHttpRequest(u, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				  Log.e("backorder","the order is " + json );
				  JSONObject jo;
				  // Page 1 starts the list again; later pages are added below it.
				  if (currentPage == 1) sList.clear();
				  try{
					  // A missing key or wrong type throws JSONException; items parsed before it
					  // stay in sList and the adapter is still notified.
					  hasMore = json.getBoolean("hasmore");
					  jo = json.getJSONObject("datas");
					  JSONArray ja = jo.getJSONArray("extend_award_list");
					  // isZero is set only from the first page, so later pages keep the
					  // empty-or-not result of page 1.
					  if (currentPage == 1){
					  		if (ja.length() == 0) {
					  			isZero = true;
					  		} else {
					  			isZero = false;
					  		}
					  	}
					  list.setLoadFull(hasMore,isZero);	
					  for (int i = 0; i < ja.length(); i++) {
					  			jo = ja.getJSONObject(i);
					  			MoneyAwardItem awardItem = new MoneyAwardItem();
					  			String userName = jo.getString("extend_member");
					  			String rewardRule = jo.getString("extend_award_type");
					  			String rewardContent = jo.getString("extend_award_content");
					  			String rewardstate = jo.getString("extend_award_state");
					  			String dealTime = jo.getString("extend_award_deal_time");
					  			awardItem.setUserName(userName);
					  			awardItem.setRewardRule(rewardRule);
					  			awardItem.setRewardContent(rewardContent);
					  			awardItem.setRewardstate(rewardstate);
					  			awardItem.setDealTime(dealTime);
					  			sList.add(awardItem);
					  } 	
				  }catch (JSONException e) {
					  e.printStackTrace();
				  } 
				  adapter.notifyDataSetChanged();
			}
		}
	}
}
