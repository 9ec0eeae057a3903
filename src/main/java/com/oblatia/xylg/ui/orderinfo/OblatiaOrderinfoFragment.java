/*
 * Shows one order-status tab as a paged, pull-to-refresh list of orders fetched from the
 * order_list endpoint, plus a shipping-threshold hint. The view is built once, and every refresh
 * goes through update, which resets to page 1, clears orderList and starts GetOrderTask. loadMore
 * reuses the filter suffix that update last stored in append and requests the next page.
 * GetOrderTask parses grouped orders into MyOrder objects with their ShopItem lines and appends
 * them to orderList, which the adapter shares, then updates the list's load-more and empty states.
 * GetYunfei runs once per view creation and fills the hint text.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.MyOrder;
import com.oblatia.xylg.entity.ShopItem;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseFragment;
import com.oblatia.xylg.ui.view.AutoListView;
import com.oblatia.xylg.utils.MyAsyncTask;
import com.oblatia.xylg.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaOrderinfoFragment extends OblatiaBaseFragment {
	private boolean hasMore;
	private AutoListView orderListView;
	private boolean isZero;
	private List<MyOrder> orderList = new ArrayList<MyOrder>();
	private OblatiaOrderinfoFragmentAdapter mAdapter;
	public int mType;
	String append = "";
	private String orderUrl = "http://shop.example/mobile/index.php?act=member_order&op=order_list&page=10";
	/**
	 * A 1-based page number sent as curpage; update resets it and only loadMore increments it.
	 */
	private int currentPage = 1;
	private TextView tishitext;
	/**
	 * The type goes into both the field and the arguments because a recreated fragment is a new
	 * instance whose field starts at 0; onCreate restores it from the arguments.
	 */
	public static OblatiaOrderinfoFragment newInstance(int type) {
		OblatiaOrderinfoFragment fragment = new OblatiaOrderinfoFragment();
		fragment.mType = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mType = getArguments().getInt("type", mType);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The existing root view is reused, so listeners, the adapter and the initial loads are
		// set up only on first creation.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.layout_orderinfo_fragment,
					container, false);
			orderListView = (AutoListView) mRootView
					.findViewById(R.id.orderlist);
			tishitext = (TextView)mRootView.findViewById(R.id.tishitext);
			orderListView
					.setOnRefreshListener(new AutoListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							update(mType);
						}
					});
			orderListView.setOnLoadListener(new AutoListView.OnLoadListener() {

				@Override
				public void onLoad() {
					loadMore();
				}
			});
			
			orderList.clear();
			// The adapter holds this same orderList instance, so later clears and additions show
			// after notifyDataSetChanged.
			mAdapter = new OblatiaOrderinfoFragmentAdapter(mType,getActivity(),this, orderList);
			orderListView.setAdapter(mAdapter);
			lazyLoad();
			GetYunfei yf = new GetYunfei();
			yf.execute();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Fragment是否可见
	 */
	protected boolean isVisible;
	/** 
     * 如果Fragment可见进行数据加载 
     */  
    @Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        super.setUserVisibleHint(isVisibleToUser);  
  
        // update does nothing until onCreateView has found orderListView, so a visibility change
        // before the view exists makes no request.
        if (getUserVisibleHint()) {  
            isVisible = true;  
            onVisible();  
        } else {  
            isVisible = false;  
            onInvisible();  
        }  
    }  
    /** 
     * Fragment可见时进行数据加载 
     */  
    protected void onVisible() {  
        lazyLoad();  
    }  
    protected void onInvisible() {  
          
    }  
    protected void lazyLoad() {  
        update(mType);  
    }  
	public String getAppendString(int nType) {
		// The suffix is also kept in append, which loadMore reuses: 8 yields "" and 20 yields
		// "&filter_stat=20", while an unlisted type returns whatever suffix was stored last.
		switch (nType) {
		case 8:
			append = "";
			break;
		case 10:
			append = "&filter_stat=" + nType;
			break;
		case 20:
			append = "&filter_stat=" + nType;
			break;
		case 30:
			append = "&filter_stat=" + nType;
			break;
		case 40:
		case 60:
			append = "&filter_stat=" + nType;
			break;
		default:
			break;
		}
		return append;
	}

	public void update(int ntype) {
		if (orderListView != null) {
			currentPage = 1;
			String u = orderUrl + getAppendString(ntype);
			// Clearing here means the new first page replaces the current orders instead of
			// extending them.
			orderList.clear();
			orderListView.onRefreshComplete();
			GetOrderTask g = new GetOrderTask();
			g.execute(u);
		}
	}

	private void loadMore() {
		// Does nothing once a response has ended the list, so no request goes past the final page.
		if (hasMore) {
			currentPage++;
			GetOrderTask g = new GetOrderTask();
			String u = orderUrl + append;
			g.execute(u);
		}
	}

	class GetOrderTask extends MyAsyncTask {
		private JSONObject json;

		@Override
		protected String doInBackground(String... params) {
			super.doInBackground(params);
			// For type 20 on page 2, the request URL ends with "&filter_stat=20&curpage=2".
			String u = params[0] + "&curpage=" + currentPage;
			// The key is added to the fragment's shared params list rather than to a local one.
			OblatiaOrderinfoFragment.this.params.add(new BasicNameValuePair("key", User.getUser()
					.getToken()));
			json = mJSONParser.makeHttpRequest(u, "POST",
					OblatiaOrderinfoFragment.this.params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				Log.e("josninfo", "the json is " + json);
				try {
					JSONObject j = json.getJSONObject("datas");
					// hasmore is read from the top level of the response, beside datas rather than
					// inside it.
					hasMore = json.getBoolean("hasmore");
					JSONArray ja = j.getJSONArray("order_group_list");
					for (int m = 0; m < ja.length(); m++) {
						JSONObject jo = ja.getJSONObject(m);
						JSONArray ja2 = jo.getJSONArray("order_list");
						for (int n = 0; n < ja2.length(); n++) {
							MyOrder mOrder = new MyOrder();
							JSONObject jo2 = ja2.getJSONObject(n);
							String orderid = jo2.getString("order_id");
							String ordersn = jo2.getString("order_sn");
							String orderstate = jo2.getString("order_state");
							String statedesc = jo2.getString("state_desc");
							String amount = jo2.getString("order_amount");
							String paysn = jo2.getString("pay_sn");
							String fh = jo2.getString("fhtype");
							boolean isLock = jo2.getBoolean("if_lock");
							String iseval = jo2.getString("evaluation_state");
							String addtime = TimeUtils.convertTime(jo2.getString("add_time"));
							String shipping_fee = jo2.getString("shipping_fee");
							mOrder.setShipping_fee(shipping_fee);
							mOrder.setAmount(amount);
							mOrder.setId(orderid);
							mOrder.setNum(ordersn);
							mOrder.setState(orderstate);
							mOrder.setDesc(statedesc);
							mOrder.setPaysn(paysn);
							mOrder.setFhtype(fh);
							mOrder.setLock(isLock);
							mOrder.setIsEval(iseval);
							mOrder.add_time = addtime;
							int nState = getStateNum(orderstate);
							mOrder.setStateNum(nState);
							JSONObject extend_order_common = jo2.getJSONObject("extend_order_common");
							JSONObject reciver_info = extend_order_common.getJSONObject("reciver_info");  
							String recvAddress = reciver_info.getString("address");
							// Non-breaking space entities in the receiver address are turned into
							// plain spaces for display.
							if( recvAddress.contains("&nbsp;")){
								recvAddress = recvAddress.replace("&nbsp;", " ");
							}
							mOrder.address = recvAddress;
							boolean isv = false;
							// For orders in state 40 every item's refund flag is forced to "0";
							// otherwise it is "1" only when the item's trimmed refund field is
							// exactly "1", and "0" when that field is missing.
							if (getStateNum(orderstate) == 40) {
								isv = true;
							}
							List<ShopItem> ss = new ArrayList<ShopItem>();
							JSONArray ja3 = jo2.getJSONArray("extend_order_goods");
							for (int l = 0; l < ja3.length(); l++) {
								JSONObject jo3 = ja3.getJSONObject(l);
								ShopItem item = new ShopItem();
								String name = jo3.getString("goods_name");
								String id = jo3.getString("goods_id");
								String num = jo3.getString("goods_num");
								String price = jo3.getString("goods_price");
								String image = jo3.getString("goods_image_url");
								String redId = jo3.getString("rec_id");
								String refund = "  hello";
								// goodsnums adds up the quantities of every line while
								// goodstypenums counts the lines: items with quantities 2 and 3
								// add 5 and 2 respectively.
								mOrder.goodsnums +=  Integer.parseInt(num);
								if (isv) {
									item.setRefund("0");
								}else{
									if(!(jo3.has("refund"))){
										item.setRefund("0");
									}else{
										if(jo3.getString("refund").trim().equals("1")){
											item.setRefund("1");
											refund = "1";
										}else{
											item.setRefund("0");
										}
									}
								}
								
								Log.e("refund","the name is "+name+"  refund is "+refund);
								
								
								item.setGoodsId(id);
								item.setGoodsName(name);
								item.setGoosNum(num);
								item.setGoodsPrice(price);
								item.setGoodsImageUrl(image);
								item.setOrderId(orderid);
								item.setRedId(redId);
								ss.add(item);
							}
							mOrder.goodstypenums = ja3.length();
							mOrder.setItemList(ss);
							
							//对已完成和待评价的做一个处理，只显示未评价且状态为40或60的订单
							if(mType==40 || mType ==60){
								if(!iseval.equals("1") && (nState==40 || nState==60)){
									orderList.add(mOrder);
								}
							}else{
								orderList.add(mOrder);
							}
						}
					}

				} catch (JSONException e1) {
					// Orders added before the failing field stay in orderList, and the status
					// updates below still run.
					e1.printStackTrace();
				}
				Log.e("teh order count","order count is "+orderList.size());
				// isZero is recomputed only for the first page, so an empty later page never marks
				// the list as empty.
				if (currentPage == 1) {
					if (orderList.size() == 0) {
						isZero = true;
					} else {
						isZero = false;
					}
				}
				// The check uses the total accumulated in orderList, not this page's count; a
				// first page of 7 orders turns off load-more even when the server sent hasmore as
				// true.
				if(orderList.size()<10){
					hasMore = false;
				}
				orderListView.setLoadFull(hasMore, isZero);
				mAdapter.notifyDataSetChanged();
				// Sends empty message 0 to the list view's handler one second after the update.
				orderListView.getHandler().sendEmptyMessageDelayed(0, 1000);
			}
		}
	}
	class GetYunfei extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Uses its own params list, so it leaves the shared list used by GetOrderTask
			// untouched.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			json = mJSONParser.makeHttpRequest("http://shop.example/mobile/index.php?act=member_buy&op=transport_time", "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				try {
					JSONObject j1 = json.getJSONObject("datas");
					JSONObject j2 = j1.getJSONObject("transport");
					String zd = j2.getString("zdxiaofei");
					String yunfe = j2.getString("bmmoney");
					// The hint is set only when zdxiaofei is neither empty nor the text "null";
					// otherwise tishitext keeps its layout text.
					if(!"".equals(zd) && !"null".equals(zd)){
						tishitext.setText(getResources().getString(R.string.yunfei_shopcart, zd));
					}
					if (!"".equals(yunfe)) {
						if (!"null".equals(yunfe)) {
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private int getStateNum(String state) {
		// Throws NumberFormatException for non-numeric state text.
		int s = Integer.parseInt(state);
		return s;
	}
}
