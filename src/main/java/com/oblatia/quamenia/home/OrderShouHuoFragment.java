/*
 * Shows the signed-in user's orders that the server returns for state_diff "6", paged into an
 * AutoListView. Resume, pull-to-refresh and lazyLoad each start a GetListTask, and load-more does
 * too, moving to the next page only while the last response said hasmore. The task posts the user
 * token with the page number and, in onPostExecute, builds an Order from each "datas" entry. Page
 * 1 replaces orderList and later pages append to it. The shared fields curpage, hasMore, isZero
 * and orderList link the listeners to the task, and an empty result shows the "zero" layout
 * instead of the list.
 */
package com.oblatia.quamenia.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Order;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.order.OrderDetailActivity;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.util.MyAsyncTask;
import com.oblatia.quamenia.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderShouHuoFragment extends HomeFragment{
	
	
	private OrderAdapter orderAdapter;
	private AutoListView autoListView;
	private Button gofoodButton;
	/**
	 * After a successful parse one of these is shown: zero when orderList is empty, orderlist
	 * otherwise.
	 */
	private LinearLayout zero,orderlist;
	/**
	 * Updated only when page 1 is parsed (true if it had no entries) and handed to setLoadFull on
	 * every response.
	 */
	private boolean isZero;
	/**
	 * One-based page sent as curpage; set back to 1 by loadData and by updateData when hasMore is
	 * false.
	 */
	private int curpage = 1;
	/**
	 * Server's last "hasmore" value; updateData uses it to choose between the next page and page
	 * 1.
	 */
	private boolean hasMore = false;
	/**
	 * Shared with OrderAdapter and mutated in place, so each change needs notifyDataSetChanged.
	 */
	private List<Order> orderList = new ArrayList<Order>();
	/**
	 * The page is added by GetListTask, e.g. "&curpage=1" for the first request.
	 */
	private String OrderUrl = "https://shop.example/mobile/index.php?act=wm_myorder_manage&op=index";// 请求订单列表的数据
	

	@Override
	protected void createRootView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.takeout_layout_orderall_item, container, false);
		zero=(LinearLayout) mRootView.findViewById(R.id.zero);
		orderlist=(LinearLayout) mRootView.findViewById(R.id.orderlist);
  	    
  	    gofoodButton=(Button) mRootView.findViewById(R.id.gofoodButton);
  	    gofoodButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((HomeActivity)mParent).switchToFragment(0);
			}
		});
  	    
  		autoListView = (AutoListView) mRootView.findViewById(R.id.shoppinglist);
  		autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

  			@Override
  			public void onItemClick(AdapterView<?> arg0, View arg1,
  					int position, long arg3) {
  				 
  				// Positions are offset by one from orderList, so position 1 opens
  				// orderList.get(0); an empty list or an index at or past the size returns without
  				// opening anything.
  				if (orderList.size() < 1 || orderList.size()<=(position-1))
  					return;
  				Intent i = new Intent(getActivity(), OrderDetailActivity.class);
  				i.putExtra("order_id", orderList.get(position-1).getOrder_id());
  				getActivity().startActivity(i);
  			}

  		});
  		autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
  			@Override
  			public void onRefresh() {
  				loadData();
  			}
  		});
  		autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
  			@Override
  			public void onLoad() {
  				updateData();
  			}
  		});

  		orderAdapter = new OrderAdapter(getActivity(), orderList);
  		autoListView.setAdapter(orderAdapter);
  	}	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here means the list is rebuilt from page 1 whenever the fragment comes back
		// into view.
		loadData();
	}

	private void loadData() {
		// Both must be reset before execute, because the task reads curpage to choose between
		// clearing and appending.
		hasMore = false;
		curpage = 1;
		GetListTask t = new GetListTask();
		t.execute();
	}
  
	private void updateData() {
		// Example: with hasMore true after page 1, the next request is page 2 and appends; with
		// hasMore false it re-requests page 1 and replaces the list.
		if (hasMore) {
			curpage++;
		} else {
			curpage = 1;
		}
		GetListTask t = new GetListTask();
		t.execute();
	}
  
	@Override
	protected void lazyLoad() {
		// Unlike loadData this keeps the current curpage, so the request repeats whichever page is
		// current.
		if (!isPrepared || !isVisible || mHasLoadedOnce)
			return;

		GetListTask t = new GetListTask();
		t.execute();
	}
  
	/**
	 * The response is kept in json by doInBackground (which returns null) and parsed on completion
	 * in onPostExecute.
	 */
	class GetListTask extends MyAsyncTask {
		private JSONObject json;
	    	
		@Override
		protected String doInBackground(String... arg0) {
	    		 
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		    	JSONParser jParser = new JSONParser();
		    	String url = OrderUrl + "&curpage=" + curpage;
		    	params.add( new BasicNameValuePair("key", User.getUser().getToken()));
				// This value sets which orders this list shows; OrderPinJiaFragment sends "3" to
				// the same endpoint.
				params.add( new BasicNameValuePair("state_diff", "6"));
		    			
		    	json = jParser.makeHttpRequest(url, "POST", params);
		    				
		    	return null;
		}
		@Override
		protected void onPostExecute(String result) {
					 
			if (json != null) {
				Log.e("GetListTask", "+++++++" + json);
				try {
					// A missing or non-array "datas", or a missing "hasmore", throws here and
					// skips to the catch with the list unchanged.
					JSONArray datasArray = json.getJSONArray("datas");
					hasMore = json.getBoolean("hasmore");

					// Page 1 decides isZero and empties the list; later pages only append.
					if (curpage == 1) {
						if (datasArray.length() == 0) {
							isZero = true;
						} else  {
							isZero = false;
						}
						orderList.clear();
					}
					// Uses isZero from the latest page-1 response, even while later pages are
					// loading.
					autoListView.setLoadFull(hasMore, isZero);
					
					if (json.get("datas") instanceof JSONArray){
							 
						for(int i=0;i<datasArray.length();i++){
							 // A missing or non-convertible field throws JSONException mid-loop;
							 // orders already added from this page remain, and the catch refreshes
							 // the adapter with them.
							 JSONObject  datas =datasArray.getJSONObject(i);
							 String order_id=datas.getString("order_id");
							 String order_sn = datas.getString("order_sn");
							 String pay_sn =datas.getString("pay_sn");
							 String merchant_id=datas.getString("merchant_id") ;
							 String buyer_id= datas.getString("buyer_id");
							 String buyer_name= datas.getString("buyer_name");
							 String buyer_email= datas.getString("buyer_email");
							 String payment_code = datas.getString("payment_code");
							 String payment_name = datas.getString("payment_name");
							 double goods_amount = datas.getDouble("goods_amount");
							 double order_amount = datas.getDouble("order_amount");
							 double order_discount = datas.getDouble("order_discount");
							 int order_type = datas.getInt("order_type");
							 int has_invoice = datas.getInt("has_invoice");
							 int evaluation_state = datas.getInt("evaluation_state");
							 int order_state = datas.getInt("order_state");
							 int refund_state = datas.getInt("refund_state");
							 double refund_amount = datas.getDouble("refund_amount");
							 String delay_time = datas.getString("delay_time");
							 String order_from = datas.getString("order_from");
							 String is_print = datas.getString("is_print");
							 String  add_time = datas.getString("add_time");
							 String payment_time	= datas.getString("payment_time");
							 String do_time = 	datas.getString("do_time");
							 String finnshed_time =	datas.getString("finnshed_time");
							 String read_state = datas.getString("read_state");
							 double shipping_fee  = datas.getDouble("shipping_fee");
							 String send_type = datas.getString("send_type");
							 String receipt_name= datas.getString("receipt_name");
							 String receipt_tel = datas.getString("receipt_tel");
							 String receipt_address	= datas.getString("receipt_address");
							 String shipping_code = datas.getString("shipping_code");
							 int receipt_state = datas.getInt("receipt_state");
							 int is_settle =  datas.getInt("is_settle");
							 String remark = datas.getString("remark");
							 String activity_id=	 datas.getString("activity_id");
							 String merchant_image	=datas.getString("merchant_image");
							 String merchant_name=	 datas.getString("merchant_name");
							 

							 
							 Order order= new Order();
							 order.setOrder_id(order_id);
							 order.setOrder_sn(order_sn);
							 order.setPay_sn(pay_sn);
							 order.setMerchant_id(merchant_id);
							 order.setBuyer_id(buyer_id);
							 order.setBuyer_name(buyer_name);
							 order.setBuyer_email(buyer_email);
							 order.setPayment_code(payment_code);
							 order.setPayment_name(payment_name);
							 order.setGoods_amount(goods_amount);
							 order.setOrder_amount(order_amount);
							 order.setOrder_discount(order_discount);
							 order.setOrder_type(order_type);
							 order.setHas_invoice(has_invoice);
							 order.setEvaluation_state(evaluation_state);
							 order.setOrder_state(order_state);
							 order.setRefund_state(refund_state);
							 order.setRefund_amount(refund_amount);
							 order.setDelay_time(delay_time);
							 order.setOrder_from(order_from);
							 order.setIs_print(is_print);
							 order.setAdd_time(add_time);
							 order.setPayment_time(payment_time);
							 order.setDo_time(do_time);
							 order.setFinnshed_time(finnshed_time);
							 order.setRead_state(read_state);
							 order.setShipping_fee(shipping_fee);
							 order.setSend_type(send_type);
							 order.setReceipt_name(receipt_name);
							 order.setReceipt_tel(receipt_tel);
							 order.setReceipt_address(receipt_address);
							 order.setShipping_code(shipping_code);
							 order.setReceipt_state(receipt_state);
							 order.setIs_settle(is_settle);
							 order.setRemark(remark);
							 order.setActivity_id(activity_id);
							 order.setMerchant_image(merchant_image);
							 order.setMerchant_name(merchant_name);
							 
							 orderList.add(order);
							 
						}
					} 
					orderAdapter.notifyDataSetChanged();
					autoListView.onRefreshComplete();
					// Checks the whole accumulated list, so an empty later page keeps the earlier
					// orders showing.
					if(orderList.size() ==0){
						zero.setVisibility(View.VISIBLE);
						orderlist.setVisibility(View.GONE);
					}else{
						zero.setVisibility(View.GONE);
						orderlist.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Visibility of zero and orderlist is left unchanged on a parse failure; only
					// the adapter and refresh state are updated.
					e.printStackTrace();
					orderAdapter.notifyDataSetChanged();
					autoListView.onRefreshComplete();
				}
			} else {
				// With no response, only the refresh indicator ends; paging state and the list are
				// untouched.
				autoListView.onRefreshComplete();
			}
		}
    }
}
