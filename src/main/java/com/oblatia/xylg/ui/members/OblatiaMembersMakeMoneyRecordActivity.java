/*
 * Lists the member's extension records (member_name, member_time, ex_state, ex_c) page by page in
 * an AutoListView. onStart and pull-to-refresh reset currentPage to 1, and load-more raises it
 * only while the last response reported hasmore. GetOrder sends the user's token to url with
 * "&curpage=" appended, then on the UI thread parses datas.member_extend_list into MoneyRecordItem
 * objects in sList, which the adapter reads. The listeners and the task share currentPage, hasMore
 * and isZero.
 */
package com.oblatia.xylg.ui.members;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.MoneyRecordAdapter;
import com.oblatia.xylg.entity.MoneyRecordItem;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaMembersMakeMoneyRecordActivity extends OblatiaBaseActivity {

	private AutoListView list;
  
	private List<MoneyRecordItem> sList = new ArrayList<MoneyRecordItem>();

	private MoneyRecordAdapter adapter;
	
	private String url = "https://mall.example/mobile/index.php?act=member_extend&op=extend_logs";
	private boolean hasMore;
	private boolean isZero;
    private int currentPage = 1;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_members_momeyrecord);
        mBackButton = (ImageButton) findViewById(R.id.back);
        list = (AutoListView) findViewById(R.id.list);
        adapter = new MoneyRecordAdapter(this, sList);
        list.setAdapter(adapter);
		list.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			public void onRefresh() {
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
     * Fetches again on every onStart, starting from page 1.
     */
    @Override
	protected void onStart() {
		super.onStart();
		currentPage = 1;
		GetOrder g = new GetOrder();
  	  	// Page 1 results replace sList only in onPostExecute, so the old entries stay visible
  	  	// until the response arrives, unlike update, which clears at once.
  	  	g.execute();
	}
    
    private void update(String url){
    	currentPage = 1;
		sList.clear();
    	GetOrder g = new GetOrder();
  	  	g.execute(url);
    }
    
    /**
     * hasMore stays false until a response sets it, so load-more does nothing before the first
     * page has arrived.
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
			String u = url + "&curpage="+currentPage;
       		params.clear();
       		params.add(new BasicNameValuePair("key",User.getUser().getToken())); 
       		json = mJSONParser.makeHttpRequest(u, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null response leaves sList, hasMore and the adapter as they were.
			if (json != null) {
				  Log.e("backorder","the order is " + json );
				  JSONObject jo;
				  // Page 1 starts the list again; later pages are added below it.
				  if (currentPage == 1) sList.clear();
				  try{
					  hasMore = json.getBoolean("hasmore");
					  jo = json.getJSONObject("datas");
					  // Each entry needs all four string fields; the first one that is missing
					  // stops the loop, and the rest of the page is not read.
					  JSONArray ja = jo.getJSONArray("member_extend_list");
					  if (currentPage == 1){
					  		if (ja.length() == 0) {
					  			isZero = true;
					  		} else {
					  			isZero = false;
					  		}
					  	}
					  // This runs before the items are added, and on later pages isZero still
					  // holds the page-1 result.
					  list.setLoadFull(hasMore,isZero);	
					  for (int i = 0; i < ja.length(); i++) {
					  			jo = ja.getJSONObject(i);
					  			MoneyRecordItem sRecordItem = new MoneyRecordItem();
					  			String userName = jo.getString("member_name");
					  			String registerTime = jo.getString("member_time");
					  			String state = jo.getString("ex_state");
					  			String ex_c = jo.getString("ex_c");
					  			sRecordItem.setUserName(userName);
					  			sRecordItem.setRegisterTime(registerTime);
					  			sRecordItem.setState(state);
					  			sRecordItem.setEx_c(ex_c);
					  			sList.add(sRecordItem);
					  } 	
				  }catch (JSONException e) {
					  e.printStackTrace();
				  } 
				  adapter.notifyDataSetChanged();
			}
		}
	}
}
