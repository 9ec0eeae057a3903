/*
 * Shows the signed-in user's orders in a list that supports pull-to-refresh and load-more, and
 * shows an empty-state panel when there are none. A resume or a pull resets paging to page 1, and
 * load-more advances the page when the last response said more exist. Both paths start a
 * GetListTask, which posts the user token with the page number. On the UI thread it turns the
 * "datas" array into Order objects, replacing the list for page 1 and appending for later pages.
 * The listeners and the task share orderList, curpage and hasMore, so curpage must be set before
 * the task runs because doInBackground reads it.
 */
package com.oblatia.quamenia.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Order;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.order.OrderDetailActivity;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.util.MyAsyncTask;
import com.oblatia.quamenia.view.AutoListView;
import com.oblatia.quamenia.view.AutoListView.OnLoadListener;
import com.oblatia.quamenia.view.AutoListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAllFragment extends HomeFragment{
	private OrderAdapter orderAdapter;
	private AutoListView autoListView;
	/**
	 * 1-based page number appended to the request URL by GetListTask.
	 */
	private int curpage = 1;
	/**
	 * Copied from the "hasmore" flag of the last parsed response; updateData uses it to decide the
	 * next page.
	 */
	private boolean hasMore = false;
	/**
	 * The same list instance is handed to the adapter, so it is only mutated in place and then the
	 * adapter is notified.
	 */
	private List<Order> orderList = new ArrayList<Order>(); 
	private Button gofoodButton;
	private LinearLayout zero;
	private LinearLayout orderlist;
	/**
	 * True when a page-1 response had an empty "datas" array; passed to setLoadFull.
	 */
	private boolean isZero;
	private String OrderUrl="https://shop.example/mobile/index.php?act=wm_myorder_manage&op=index";

	protected void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = (View)inflater.inflate(R.layout.takeout_layout_orderall_item, container,
				false);
		gofoodButton = (Button) mRootView.findViewById(R.id.gofoodButton);
		zero=(LinearLayout) mRootView.findViewById(R.id.zero);
		orderlist=(LinearLayout) mRootView.findViewById(R.id.orderlist);
		gofoodButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) mParent).switchToFragment(0);
				
			}
		});
        autoListView = (AutoListView) mRootView.findViewById(R.id.shoppinglist);
        autoListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {          
            	// Row positions are offset by one from orderList, so position p maps to index p-1;
            	// tapping position 3 opens orderList.get(2). Position 0 and positions beyond the
            	// list are ignored.
            	if (position >= 1 && orderList.size() >= 1 && orderList.size() > position-1){
            		
            		Intent i = new Intent(getActivity(),
            				OrderDetailActivity.class);
            		// Only the order id is passed; the detail screen gets nothing else from this
            		// list.
            		i.putExtra("order_id", orderList.get(position -1).getOrder_id());
            		getActivity().startActivity(i);
            		
            	}
            }
        });
        autoListView.setOnRefreshListener( new OnRefreshListener() {
            public void onRefresh() {
                // A pull restarts from page 1, so the task clears and rebuilds the list.
                loadData();
            }
        }); 
        /*设置监听器*/
        autoListView.setOnLoadListener( new OnLoadListener() {
			public void onLoad() {
				// Load-more goes through updateData, which picks the next page from hasMore.
				updateData();				
			}
        });     
        // The adapter wraps orderList, which GetListTask fills later.
        orderAdapter = new OrderAdapter(getActivity(), orderList);
        autoListView.setAdapter(orderAdapter);
	}
	@Override 
	public void onResume() {
		super.onResume();
		// Reloads page 1 each time the fragment resumes, so returning from the detail screen shows
		// fresh states.
		loadData();
	}
    private void loadData() {
    	// Reset before execute, because doInBackground reads curpage and the page-1 branch in
    	// onPostExecute is what clears the old rows.
    	hasMore = false;
    	curpage = 1;
    	GetListTask t = new GetListTask();
    	t.execute();
	}

	private void updateData() {
    	// After page 2 answered hasmore=true, the next load fetches page 3. Otherwise curpage
    	// drops back to 1, and onPostExecute treats the response as a fresh load that clears the
    	// list.
    	if (hasMore) {
    		curpage++;
    	}else{
    		curpage =1;
    	}
    	GetListTask t = new GetListTask();
    	t.execute();
	}

	@Override
	protected void lazyLoad() {
		// Runs only when the HomeFragment flags say the view is prepared and visible and nothing
		// has loaded yet. It leaves curpage as it is, so it fetches the current page.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
    	GetListTask t = new GetListTask();
    	t.execute();
	}
	
	/**
	 * Background Async Task to load a page of orders by making HTTP Request
	 * */
	class GetListTask extends MyAsyncTask {
		/**
		 * Written on the background thread and read in onPostExecute; the task returns no result,
		 * so this field carries the response across.
		 */
		private JSONObject json = null;

		/**
		 * getting the orders of the current page from url
		 * */
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONParser jsonParser = new JSONParser();
			String url= OrderUrl;
			// The page goes in the query string, e.g. curpage 2 adds "&curpage=2", while the other
			// values go in the POST body.
			url+="&curpage="+curpage;
			params.add(new BasicNameValuePair("key", User.getUser().getToken())); 
			params.add(new BasicNameValuePair("state_diff", "")); 
			// getting JSON string from URL 
			json = jsonParser.makeHttpRequest(
					url, "POST",
					params);
			// The null return is ignored; onPostExecute reads the json field instead.
			return null;
		}

		/**
		 * After completing background task fill the order list
		 * **/
		protected void onPostExecute(String file_url) {
			// With no response, only the refresh indicator is stopped and the list keeps its old
			// rows.
			if (json != null) {
				try {
					Log.e("GetListTask", "+++++++"+json);
							// Throws if "datas" is missing or not an array, which skips the rest
							// and lands in the catch block.
							JSONArray datasArray = json.getJSONArray("datas");
							hasMore=json.getBoolean("hasmore");
							// Only page 1 clears the list, so later pages append after the
							// existing rows.
							if(curpage == 1){
								if(datasArray.length()==0){
										isZero = true;
								}else{
									isZero = false;
								}
								orderList.clear();
							}
							// Lets the list know whether to offer more pages and whether the first
							// page was empty.
							autoListView.setLoadFull(hasMore,isZero);
							
							if((json.get("datas") instanceof JSONArray)){
								
								for (int j = 0; j < datasArray.length(); j++) {
									// Each getter throws JSONException if its key is missing or of
									// the wrong type. That ends the loop, but orders added before
									// it stay in the list.
									JSONObject dataobj = datasArray.getJSONObject(j);
									String order_id = dataobj.getString("order_id");
									String order_sn = dataobj.getString("order_sn");
									String pay_sn = dataobj.getString("pay_sn");
									String merchant_id = dataobj.getString("merchant_id");
									String buyer_id = dataobj.getString("buyer_id");
									String buyer_name = dataobj.getString("buyer_name");
									String buyer_email = dataobj.getString("buyer_email");
									String payment_code = dataobj.getString("payment_code");
									String payment_name = dataobj.getString("payment_name");
									double goods_amount = dataobj.getDouble("goods_amount");
									double order_amount = dataobj.getDouble("order_amount");
									double order_discount = dataobj.getDouble("order_discount");
									int order_type = dataobj.getInt("order_type");
									int has_invoice = dataobj.getInt("has_invoice");
									int evaluation_state = dataobj.getInt("evaluation_state");
									int order_state = dataobj.getInt("order_state");
									int refund_state = dataobj.getInt("refund_state");
									double refund_amount = dataobj.getDouble("refund_amount");
									String delay_time = dataobj.getString("delay_time");
									String order_from = dataobj.getString("order_from");
									String is_print = dataobj.getString("is_print");
							        String add_time = dataobj.getString("add_time");
							        String payment_time = dataobj.getString("payment_time");
							        String do_time = dataobj.getString("do_time");
							        String finnshed_time = dataobj.getString("finnshed_time");
							        String read_state = dataobj.getString("read_state");
							        double shipping_fee = dataobj.getDouble("shipping_fee");
							        String send_type = dataobj.getString("send_type");
							        String receipt_name = dataobj.getString("receipt_name");
							        String receipt_tel = dataobj.getString("receipt_tel");
							        String receipt_address = dataobj.getString("receipt_address");
									String shipping_code = dataobj.getString("shipping_code");
									int receipt_state = dataobj.getInt("receipt_state");
									int is_settle = dataobj.getInt("is_settle");
									String remark = dataobj.getString("remark");
									String activity_id= dataobj.getString("activity_id");
									String merchant_image= dataobj.getString("merchant_image");
									String merchant_name= dataobj.getString("merchant_name");

									// Every parsed field is copied onto a new Order, which is
									// appended in response order.
									Order backorder = new Order();
									backorder.setOrder_id(order_id);
									backorder.setOrder_sn(order_sn);
									backorder.setPay_sn(pay_sn);
									backorder.setMerchant_id(merchant_id);
									backorder.setBuyer_id(buyer_id);
									backorder.setBuyer_name(buyer_name);
									backorder.setBuyer_email(buyer_email);
									backorder.setPayment_code(payment_code);
									backorder.setPayment_name(payment_name);
									backorder.setGoods_amount(goods_amount);
									backorder.setOrder_amount(order_amount);
									backorder.setOrder_discount(order_discount);
									backorder.setOrder_type(order_type);
									backorder.setHas_invoice(has_invoice);
									backorder.setEvaluation_state(evaluation_state);
									backorder.setOrder_state(order_state);
									backorder.setRefund_state(refund_state);
									backorder.setRefund_amount(refund_amount);
									backorder.setDelay_time(delay_time);
									backorder.setOrder_from(order_from);
									backorder.setIs_print(is_print);
									backorder.setAdd_time(add_time);
									backorder.setPayment_time(payment_time);
									backorder.setDo_time(do_time);
									backorder.setFinnshed_time(finnshed_time);
									backorder.setRead_state(read_state);
									backorder.setShipping_fee(shipping_fee);
									backorder.setSend_type(send_type);
									backorder.setReceipt_name(receipt_name);
									backorder.setReceipt_tel(receipt_tel);
									backorder.setReceipt_address(receipt_address);
									backorder.setShipping_code(shipping_code);
									backorder.setReceipt_state(receipt_state);
									backorder.setIs_settle(is_settle);
									backorder.setRemark(remark);
									backorder.setActivity_id(activity_id);
									backorder.setMerchant_image(merchant_image);
									backorder.setMerchant_name(merchant_name);
									orderList.add(backorder);
									
								}
							}
							// The adapter is notified once, after all rows for this page are
							// added, and then the refresh indicator is stopped.
							orderAdapter.notifyDataSetChanged();
							autoListView.onRefreshComplete();
							// The empty panel depends on the whole accumulated list, not on this
							// page; an empty later page still shows the orders already loaded.
							if(orderList.size()==0){
								zero.setVisibility(View.VISIBLE);
								orderlist.setVisibility(View.GONE);
							}else{
								zero.setVisibility(View.GONE);
								orderlist.setVisibility(View.VISIBLE);
							}
						}
				catch (Exception e){
					// On a parse failure the rows added so far are still shown and the indicator
					// is stopped, but the empty-state visibility is left unchanged.
					e.printStackTrace();
					orderAdapter.notifyDataSetChanged();
					autoListView.onRefreshComplete();
				}

			} else {
				autoListView.onRefreshComplete();
			}
		}
	}
}
