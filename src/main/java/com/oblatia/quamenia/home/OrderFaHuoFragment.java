/*
 * Shows the signed-in user's orders as a paged list that is filtered by state_diff "5". Pulling
 * down to refresh resets to page 1; reaching the bottom asks for the next page. GetListTask posts
 * the user token and page number, then turns the "datas" array into Order objects in orderList.
 * The adapter reads orderList directly, so every change is followed by notifyDataSetChanged. After
 * each successful parse, the fragment shows either the empty panel or the list panel.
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

public class OrderFaHuoFragment extends HomeFragment {
	/**
	 * Page number sent as the curpage query parameter. GetListTask reads it in the background and
	 * again in onPostExecute, where the value 1 means the response replaces the list instead of
	 * extending it.
	 */
	private int curpage = 1;
	/**
	 * Copied from the server's "hasmore" flag on each response. updateData uses it to choose
	 * between the next page and a restart at page 1.
	 */
	private boolean hasMore = false;

	/**
	 * The same instance is handed to OrderAdapter, so it is changed in place and never reassigned;
	 * replacing it would leave the adapter showing a stale list.
	 */
	private List<Order> orderList = new ArrayList<Order>();
	private OrderAdapter adapter;
	
	private AutoListView autoListView;

	/**
	 * Set only when page 1 arrives: true if that page had no items. Later pages reuse the value
	 * left by the last page 1, and it is passed to setLoadFull with every response.
	 */
	private boolean isZero;
	
	private String OrderUrl="https://shop.example/mobile/index.php?act=wm_myorder_manage&op=index";
	
	private LinearLayout zero;
	private LinearLayout orderlist;
	private Button gofoodButton;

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
				((HomeActivity) mParent).switchToFragment(0);
			} 
		});

		autoListView = (AutoListView) mRootView
				.findViewById(R.id.shoppinglist);
		autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is never treated as an order, so the list index is position minus
				// one. For example, tapping position 3 opens orderList.get(2). Positions past the
				// end, such as position size+1, are ignored.
				if (arg2 >= 1 && orderList.size() >= 1 && orderList.size() > arg2 - 1) {
					Intent i = new Intent(getActivity(),OrderDetailActivity.class);
					i.putExtra("order_id", orderList.get(arg2-1).getOrder_id());
					getActivity().startActivity(i);
				}
			}
		});

		// 为ListView设置下拉刷新监听
		autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down refresh always restarts from page 1 through loadData.
				loadData();
			}
		});
		// 为ListView设置底部自动加载监听
		autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Hitting the bottom goes through updateData, which may either append or restart.
				updateData();
			}
		});
		adapter = new OrderAdapter(getActivity(), orderList);
		autoListView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming reloads page 1 so the list reflects changes made elsewhere.
		loadData();
	}

	private void loadData() {
		// Both fields are reset before the task starts because the task reads curpage. A value of
		// 1 makes onPostExecute clear the old orders before adding new ones.
		hasMore = false;
		curpage = 1;
		GetListTask t = new GetListTask();
		t.execute();
	}

	private void updateData() {
		// When the server said there is nothing more, the bottom load falls back to page 1. For
		// example, after page 2 returns hasmore false, the next bottom load sets curpage to 1, and
		// the list is cleared and reloaded rather than extended.
		if (hasMore) {
			++curpage;
		} else {
			curpage = 1;
		}
		GetListTask t = new GetListTask();
		t.execute();
	}

	@Override
	protected void lazyLoad() {
		// The task runs only once the view is prepared and visible and no earlier load is
		// recorded. It does not touch curpage, so it fetches whatever page is current.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		GetListTask t = new GetListTask();
		t.execute();
	}

	class GetListTask extends MyAsyncTask {
		/**
		 * Filled by doInBackground and read by onPostExecute; it is null when the request produced
		 * no JSON.
		 */
		private JSONObject json;

		@Override
		protected String doInBackground(String... arg) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONParser parser = new JSONParser();
			// Page number goes in the URL; the token and state_diff go in the POST body.
			// OrderFuKuanFragment sends "2" instead of "5", which is the only difference between
			// the two classes.
			String url = OrderUrl+ "&curpage=" + curpage ;
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			params.add(new BasicNameValuePair("state_diff", "5"));
			json = parser.makeHttpRequest(url, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("GetListTask", "+++++++" + json);
				try {
					// Throws if "datas" is missing or not an array; the catch below then only
					// refreshes the adapter and ends the refresh for this response.
					JSONArray datasArray = json.getJSONArray("datas");
					// Read before any change to orderList, so a missing or non-boolean "hasmore"
					// throws and leaves the list untouched.
					hasMore = json.getBoolean("hasmore");
					// Page 1 replaces the list; any other page is appended after the existing
					// orders.
					if (curpage == 1) {
						if(datasArray.length()==0){
							isZero=true;
						}else{
							isZero=false;
						}
						orderList.clear();
					}
					autoListView.setLoadFull(hasMore,isZero);

					if (json.get("datas") instanceof JSONArray) {
						for (int j = 0; j < datasArray.length(); j++) {

							// A missing key or wrong type in any field throws; the rest of the
							// page is skipped, but orders already added stay in the list and
							// are shown.
							JSONObject datas = datasArray.getJSONObject(j);
							// Storing each json item in
							// variable
							String order_id = datas.getString("order_id");
							String order_sn = datas.getString("order_sn");
							String pay_sn = datas.getString("pay_sn");
							String merchant_id = datas.getString("merchant_id");
							String buyer_id = datas.getString("buyer_id");
							String buyer_name = datas.getString("buyer_name");
							String buyer_email = datas.getString("buyer_email");
							String payment_code = datas.getString("payment_code");
							String payment_name = datas.getString("payment_name");
							// org.json's getDouble and getInt also accept numeric strings, so
							// values such as "12.50" parse; non-numeric text throws.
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
							String add_time = datas.getString("add_time");
							String payment_time = datas.getString("payment_time");
							String do_time = datas.getString("do_time");
							String finnshed_time = datas.getString("finnshed_time");
							String read_state = datas.getString("read_state");
							double shipping_fee = datas.getDouble("shipping_fee");
							String send_type = datas.getString("send_type");
							String receipt_name = datas.getString("receipt_name");
							String receipt_tel = datas.getString("receipt_tel");
							String receipt_address = datas.getString("receipt_address");
							String shipping_code = datas.getString("shipping_code");
							int receipt_state = datas.getInt("receipt_state");
							int is_settle = datas.getInt("is_settle");
							String remark = datas.getString("remark");
							String activity_id = datas.getString("activity_id");
							String merchant_image = datas.getString("merchant_image");
							String merchant_name = datas.getString("merchant_name");

							// Each Order gets a copy of every parsed field; none of them is
							// optional here.
							Order order = new Order();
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
					// The adapter shares orderList, so it must be notified after the clear and the
					// appends. onRefreshComplete ends the refresh or load indicator.
					adapter.notifyDataSetChanged();
					autoListView.onRefreshComplete();
					// Judged on the whole list, not this page, so an empty later page keeps the
					// list visible.
					if(orderList.size()==0){
						zero.setVisibility(View.VISIBLE);
						orderlist.setVisibility(View.GONE);
					}else{
						zero.setVisibility(View.GONE);
						orderlist.setVisibility(View.VISIBLE);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					// The list may hold a partly parsed page; notifying shows those orders. The
					// empty and list panels keep their previous visibility.
					adapter.notifyDataSetChanged();
					autoListView.onRefreshComplete();
				}
			} else {
				// With no response, the list stays as it was and only the indicator is stopped.
				autoListView.onRefreshComplete();
			}
		}
	}
}
