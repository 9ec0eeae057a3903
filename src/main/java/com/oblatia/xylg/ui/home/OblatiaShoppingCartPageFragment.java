/*
 * Shows the signed-in user's shopping cart as a swipeable list. GetShoppingList reloads it from
 * the server whenever the fragment starts or resumes, and rebuilds the cart rows, the gift footer
 * and, for an empty cart, the recommendation strip. sAdapterList is the single list that the cart
 * adapter, ShoppingHolder.shopList and every count and total helper share, so it is refilled in
 * place rather than replaced. mEditState makes the bottom button either copy the checked items
 * into GoodsListHolder and open checkout, or delete them through the adapter; update and check
 * then refresh the totals. GetYunfei fetches the free-shipping threshold yuf and the fee yunfei,
 * and each cart reply compares its sum against them to word the shipping hint.
 */
package com.oblatia.xylg.ui.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.quamenia.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.GiftAdapter;
import com.oblatia.xylg.adapter.HorizontalScrollViewAdapter;
import com.oblatia.xylg.adapter.ShoppingListAdapter;
import com.oblatia.xylg.entity.Gift;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.entity.ShopItem;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.goods.OblatiaGoodsDetialActivity;
import com.oblatia.xylg.ui.orderinfo.OblatiaFillOrderAcitivity;
import com.oblatia.xylg.ui.search.OblatiaSearchActivity;
import com.oblatia.xylg.ui.view.AutoListView;
import com.oblatia.xylg.ui.view.HorizontalListView;
import com.oblatia.xylg.ui.view.MyListView;
import com.oblatia.xylg.utils.ActionHoder;
import com.oblatia.xylg.utils.ActivityHolder;
import com.oblatia.xylg.utils.GoodsListHolder;
import com.oblatia.xylg.utils.ShoppingHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblatiaShoppingCartPageFragment extends OblatiaBaseFragment
		implements View.OnClickListener {
	private TextView titleheader;
	private LinearLayout editableheader;
	private Button editorder;
	private SwipeMenuListView mPullRefreshListView;
	private MyListView footList;
	private View footer;
	private RelativeLayout mAccounts;
	public TextView sumView;
	public TextView numView;
	private TextView clear;
	private RelativeLayout jijia;
	private RelativeLayout zero;
	private CheckBox allCheck;
	private TextView check;
	private HorizontalListView mhsv;


	private ShoppingListAdapter mShoppingListAdapter;
	private GiftAdapter ga;
	private HorizontalScrollViewAdapter ha;

	private EditText mSearch;

	/**
	 * 0 is checkout mode and 1 is edit mode, where the bottom button deletes checked items; only
	 * startEditState and completeEditState assign it.
	 */
	private int mEditState;

	private int currentPage;
	private boolean hasMore;
	private boolean isZero;

	/**
	 * Scratch list filled while a cart reply is parsed; its contents reach sAdapterList only after
	 * parsing ends.
	 */
	private List<ShopItem> sList = new ArrayList<ShopItem>();
	/**
	 * The list the adapter displays; GetShoppingList clears and refills this same object, so
	 * holders that keep a reference to it stay in step.
	 */
	private List<ShopItem> sAdapterList = new ArrayList<ShopItem>();
	private List<Gift> gList = new ArrayList<Gift>();

	/**
	 * Timestamp of the last cart-row tap, used with interval (milliseconds) to drop taps that come
	 * too close together.
	 */
	private long firstTime = 0;
	private long interval = 1000;

	private String sum;
	
	public TextView tishitext;
	/**
	 * Order total needed for free shipping; it stays 0.00 until GetYunfei parses a usable value.
	 */
	private double yuf=0.00;
	/**
	 * Shipping fee shown in the hint while the cart total is below yuf.
	 */
	private double yunfei=0.00;
	
	private List<Goods> hlist = new ArrayList<Goods>();
	
	public TextView hcjymyf;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and listener wiring run only when mRootView is unset, so a cached view does
		// not get duplicate listeners or a second footer.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.layout_shopping, null);
			titleheader = (TextView) mRootView.findViewById(R.id.titleheader);
			editableheader = (LinearLayout) mRootView.findViewById(R.id.editableheader);
			mAccounts = (RelativeLayout) mRootView.findViewById(R.id.footershopping);
			sumView = (TextView) mRootView.findViewById(R.id.sum);
			numView = (TextView) mRootView.findViewById(R.id.totalNum);
			tishitext = (TextView) mRootView.findViewById(R.id.tishitext);
			hcjymyf = (TextView) mRootView.findViewById(R.id.hcjymyf);
			allCheck = (CheckBox) mRootView.findViewById(R.id.allcheck);
			clear =  (TextView) mRootView.findViewById(R.id.clear);
			jijia = (RelativeLayout) mRootView.findViewById(R.id.jijia);
			zero = (RelativeLayout) mRootView.findViewById(R.id.zero);
			check = (TextView) mRootView.findViewById(R.id.check);
			editorder = (Button) mRootView.findViewById(R.id.editorder);
			allmoneylayout = (RelativeLayout) mRootView.findViewById(R.id.allmoneylayout);
			
			check.setOnClickListener(this);
			clear.setOnClickListener(this);
			editorder.setOnClickListener(this);
			
			mSearch = (EditText) mRootView.findViewById(R.id.search);
			// The search box never takes focus, so a tap opens no keyboard and only fires the
			// click listener that opens the search screen.
			mSearch.setFocusable(false);
			mSearch.setFocusableInTouchMode(false);

			mSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(mParent,OblatiaSearchActivity.class);
					mParent.startActivity(i);
					
				}
			});

			mPullRefreshListView = (SwipeMenuListView) mRootView
					.findViewById(R.id.shoppinglist);
			mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					long secondTime = System.currentTimeMillis();
			        // Debounce: with firstTime 4500 and a tap at 5000, the 500 ms gap is ≤ 1000,
			        // so the tap is ignored; firstTime still moves to 5000, so a burst of steady
			        // taps keeps being ignored.
			        if (secondTime-firstTime <= interval){  
			            firstTime = secondTime;
			        }else{
			        	firstTime = secondTime;
						Intent i = new Intent(mParent,OblatiaGoodsDetialActivity.class);
						Bundle b = new Bundle();
						// The row position is shifted down by one to index sAdapterList; shifted
						// positions outside the list, such as -1 or the footer row at size, open
						// nothing.
						if((arg2-1)<sAdapterList.size() && (arg2-1 >= 0)){
						b.putString("id", sAdapterList.get(arg2-1).getGoodsId());
						i.putExtras(b);
						mParent.startActivity(i);
						}
						
					}

				}
			});

			mPullRefreshListView
					.setOnRefreshListener(new AutoListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							reload();
							
						}
					});
			
			// The footer is added here, before setAdapter in onActivityCreated, which older
			// ListView versions require for addFooterView.
			footer = inflater.inflate(R.layout.layout_youhui, null);
			footList = ((MyListView) footer.findViewById(R.id.list));
			mPullRefreshListView.addFooterView(footer);
			footList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent i = new Intent(mParent,OblatiaGoodsDetialActivity.class);
					Bundle b = new Bundle();
					// footList has no header row, so its position indexes gList directly.
					b.putString("id", gList.get(arg2).giftGoodsid);
					b.putBoolean("isgift", true);
					i.putExtras(b);
					mParent.startActivity(i);
				}
			});
		}
		// This runs on every onCreateView, even when the root view is cached, so the shipping
		// values are fetched again each time.
		GetYunfei yuf = new GetYunfei();
		yuf.execute();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// completeEditState touches allmoneylayout, editorder and check, so it must run after
		// onCreateView has assigned them.
		completeEditState();
		// The holder gets this same list object, so later refills by GetShoppingList show through
		// it without reassignment.
		ShoppingHolder.shopList = sAdapterList;
		mShoppingListAdapter = new ShoppingListAdapter(mParent,sAdapterList,this);
		mPullRefreshListView.setAdapter(mShoppingListAdapter);
		
		// Each row gets one red delete item, 70 dp wide, which arrives as index 0 in the menu
		// click listener below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						mParent.getApplicationContext());
				deleteItem.setBackground(R.color.color_red);
				deleteItem.setWidth(dp2px(70));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		
		mPullRefreshListView.setMenuCreator(creator);
		mPullRefreshListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The position is checked against the current list size, so a swipe on a
						// row that has since been removed does nothing.
						if (sAdapterList.size()>0 && sAdapterList.size()>position) {
							ShopItem item = sAdapterList
									.get(position);
							switch (index) {
							case 0:
								mShoppingListAdapter.asycDelete(item
										.getCartId());
								break;
							default:
								break;

							}
						}
					}
				});

		mPullRefreshListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				
			}

			@Override
			public void onSwipeEnd(int position) {
				
			}
		});
		ga = new GiftAdapter(mParent, gList);
		footList.setAdapter(ga);
		// Toggling select-all rewrites every item's flag; check() also sets this box in code,
		// which fires this listener when the state changes.
		allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				boolean state = isChecked;
				for(ShopItem s : sAdapterList){
					s.setChecked(state);
				}
				mShoppingListAdapter.notifyDataSetChanged();
			}
		});
		mhsv = (HorizontalListView) mRootView.findViewById(R.id.hsv);
		
		mhsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(mParent,OblatiaGoodsDetialActivity.class);
				Bundle b = new Bundle();
				// hlist is filled by GetHotGoods, which runs only when the cart comes back empty.
				b.putString("id", hlist.get(arg2).getId());
				i.putExtras(b);
				mParent.startActivity(i);
			}
		});
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Together with onResume, a fresh start sends two cart requests; each reply fully replaces
		// the list on the main thread, so they cannot leave duplicate rows.
		reload();
		completeEditState();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		reload();
		completeEditState();
	}

	/**
	 * Converts using the display density; for example, 70 dp at density 2.0 gives 140 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	private void updateCheckBtn(){
		
	}
	
	/**
	 * curl empties the whole cart and url fetches its contents; both are posted with the user
	 * token as "key".
	 */
	static final String curl = "http://shop.example/mobile/index.php?act=member_cart&op=cart_del_all";
	private static String url = "http://shop.example/mobile/index.php?act=member_cart&op=cart_list";
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.editorder:
			// The edit button toggles between the two modes.
			if (mEditState == 0) {				
				startEditState();
			} else {				
				completeEditState();
			}
		break;
		
		case R.id.clear:					
			// No clear request is sent when the cart is already empty.
			if(sAdapterList.size()>0){
				ClearTask g= new ClearTask();
				g.execute();
			}			
			break;
		case R.id.check:
			if (mEditState == 0) {				
				// Checkout needs at least one checked item; GoodsListHolder is filled before the
				// order screen starts, so that screen can read the selection.
				if (validate()) {
					ActionHoder.CURRENT_ACTION = null;
					Intent i = new Intent(mParent, OblatiaFillOrderAcitivity.class);
					initOrderList();
					mParent.startActivity(i);
				}
			} else {				
				deleteSelectedOrder();
			}
			break;
		}
	}
	private RelativeLayout allmoneylayout;
	/**
	 * Edit mode hides the total area and relabels the buttons, so the bottom button now reads as
	 * delete.
	 */
	private void startEditState() {
		mEditState = 1;
		allmoneylayout.setVisibility(View.GONE);
		editorder.setText(R.string.shop_complete);
		check.setText(R.string.shop_delete);
	}

	private void completeEditState() {
		mEditState = 0;
		allmoneylayout.setVisibility(View.VISIBLE);
		editorder.setText(R.string.shop_edit);
		// The checkout label is formatted with the checked quantity from getNum.
		check.setText(String.format(
				getResources().getString(R.string.shop_to_check), getNum()));
	}

	/**
	 * Clears both holder lists, then refills them in parallel: goodsList gets a Goods carrying
	 * quantity, cart id and goods id, and sList gets the matching ShopItem, in cart order.
	 */
	private void initOrderList() {
		GoodsListHolder.goodsList.clear();
		GoodsListHolder.sList.clear();
		for (ShopItem item : sAdapterList) {
			Goods goods = new Goods();
			if (item.isChecked()) {
				goods.setNum(item.getGoosNum());
				Log.e("cartid", "the cartid is " + item.getCartId());
				goods.setCartId(item.getCartId());
				goods.setId(item.getGoodsId());
				Log.e("goods", "goos " + goods.getNum() + "id "
						+ goods.getId());
				GoodsListHolder.goodsList.add(goods);
				GoodsListHolder.sList.add(item);
			}

		}
	}

	/**
	 * Counts the checked items; with none, it shows a toast and returns false.
	 */
	private boolean validate() {
		boolean valid = false;
		int i = 0;
		for (ShopItem s : sAdapterList) {
			if (s.isChecked()) {
				i++;
			}
		}
		if (i == 0) {
			Toast.makeText(getActivity(), R.string.choose_good,
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * With op 1, the line total is rescaled to the new quantity at the same unit price: sum "30",
	 * num "3" and currentnum "5" give 30/3*5 = "50.0". Any other op removes the item. The loop
	 * stops at the first matching cart id, and check() then recomputes the totals, or reloads if
	 * the list became empty.
	 */
	public void update(String cartid, String currentnum, int op) {

		for (ShopItem s : sAdapterList) {
			if (s.getCartId().equals(cartid)) {
				if (op == 1) {

					s.setGoodsSum(String
							.valueOf(Double
									.parseDouble(s.getGoodsSum())
									/ Double.parseDouble(s.getGoosNum())
									* Double.parseDouble(currentnum)));
					s.setGoosNum(currentnum);
				} else {
					sAdapterList.remove(s);
				}
				break;
			}

		}
		check();
	}
	public void reload() {
		GetShoppingList g = new GetShoppingList();
		g.execute();
	}

	/**
	 * Sends one asycDelete per checked item, so each deletion is its own request.
	 */
	public void deleteSelectedOrder() {
		for (ShopItem item : sAdapterList) {
			if (item.isChecked()) {
				mShoppingListAdapter.asycDelete(item
						.getCartId());
			}
		}
	}

	/**
	 * Matches by case-sensitive substring of the goods name and returns a new list, leaving
	 * sAdapterList untouched.
	 */
	private List<ShopItem> getSearchListByKey(String key) {
		List<ShopItem> searchList = new ArrayList<ShopItem>();
		for (ShopItem item : sAdapterList) {
			if (item.getGoodsName().contains(key)) {
				searchList.add(item);
			}
		}
		return searchList;
	}
	
	/**
	 * Adds up the quantities of checked items and returns the total as a string; a quantity that
	 * is not an integer throws NumberFormatException.
	 */
	private String getNum(){
		int s = 0;
		for(ShopItem item : sAdapterList){
			if(item.isChecked()){
				int i = Integer.parseInt(item.getGoosNum()); 
				s = s + i;
			}
		}
		return s+"";
	}

	/**
	 * Adds up the checked line totals as a Double, so the result reads like "50.0"; check()
	 * reparses it and formats it to two decimals.
	 */
	private String getSum(){
		Double s = (double) 0;
		for(ShopItem item : sAdapterList){
			if(item.isChecked()){
				Double i = Double.parseDouble(item.getGoodsSum()); 
				s = s + i;
			}
		}
		return s+"";
	}
	
	public void check() {
		// An empty list triggers a reload, so the reply can switch the screen to its empty-cart
		// layout.
		if(sAdapterList.size() == 0){
			reload();
		}else{
			int i = 0;
			for(ShopItem s:sAdapterList){
				if(s.isChecked()){
					i++;
				}
			}
			// Select-all is set only at the extremes, none or all checked; a partial selection
			// leaves the box as it is.
			if(i == 0){
				allCheck.setChecked(false);
			}else if(i == sAdapterList.size()){
				allCheck.setChecked(true);
			}
			DecimalFormat format = new DecimalFormat("0.00");

			// For example, a checked total of 12.5 is shown as "12.50".
			sumView.setText(format.format(Double.parseDouble(getSum())));
			numView.setText(getActivity().getResources().getString(R.string.string_gdsjsp, getNum()));
			if (mEditState == 0) {				
				check.setText(String.format(
						getResources().getString(R.string.shop_to_check), getNum()));
			}
		}		
	}
	//清空购物车
	class ClearTask extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			// The POST runs on the background thread; its reply is kept in json for onPostExecute,
			// which runs on the main thread.
			json = mJSONParser.makeHttpRequest(curl, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (json != null) {
				Log.e("clearjson", "the json is " + json);
				try {
					// The server reports failure through an "error" key; otherwise the cart is
					// reloaded so the empty state appears.
					if (json.has("error")) {
						Toast.makeText(mParent, json.getString("error"), Toast.LENGTH_SHORT).show();
					} else {
						reload();
						Toast.makeText(mParent, R.string.clear_success, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			}

		}

	}
	
	
	/*获取为您推荐*/
	class GetHotGoods extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			json = mJSONParser.makeHttpRequest("http://shop.example/mobile/index.php?act=goods&op=goods_hots", "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (json != null) {
				Log.e("hot", "the josn is " + json);
				try {
					// The reply's "datas" array holds the recommended goods; hlist is cleared
					// first so repeated empty-cart reloads do not stack entries.
					JSONArray datas = json.getJSONArray("datas");					
					hlist.clear();
					for(int i =0;i<datas.length();i++){
						JSONObject jo = datas.getJSONObject(i);
						Goods g = new Goods();
						String name = jo.getString("goods_name");
						String id = jo.getString("goods_id");
						String image = jo.getString("goods_image");
						g.setId(id);
						g.setName(name);
						g.setImageUrl(image);
						hlist.add(g);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The adapter is rebuilt even after a parse exception, so the items parsed before
				// the exception are still shown.
				ha = new HorizontalScrollViewAdapter(mParent, hlist);
				mhsv.setAdapter(ha);
				
			}

		}

	}
	
	/*获取购物车列表*/
	class GetShoppingList extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// The shared params list is cleared first so repeated reloads send a single "key"
			// pair.
			params.clear();
			Log.e("shopping", "hello here");
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			json = mJSONParser.makeHttpRequest(url, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				Log.e("shoppinglist", "shop list is " + json);
				try {
					// The reply's "datas" object carries cart_list for the rows, zdyzplist for the
					// gifts and sum for the server-side total.
					JSONObject j = json.getJSONObject("datas");
					JSONArray ja = j.getJSONArray("cart_list");
					JSONArray ja2 = j.getJSONArray("zdyzplist");
					sum = j.getString("sum");
					if (currentPage == 1) {
						if (ja.length() == 0) {
							isZero = true;
						} else {
							isZero = false;
						}
					}
					mPullRefreshListView.setLoadFull(hasMore, isZero);
					int length = ja.length();
					sList.clear();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject j2 = ja.getJSONObject(i);
						String cartid = j2.getString("cart_id");
						String goodsid = j2.getString("goods_id");
						String goodsname = j2.getString("goods_name");
						String goodsprice = j2.getString("gprice");
						String goodsnum = j2.getString("goods_num");
						String goodsimage = j2.getString("goods_image_url");
						String goodssum = j2.getString("goods_sum");
						String lower_limit = j2.getString("lower_limit");
						String large_limit = j2.getString("large_limit");
						ShopItem s = new ShopItem();
						s.setCartId(cartid);
						s.setGoodsId(goodsid);
						s.setGoodsName(goodsname);
						s.setGoodsPrice(goodsprice);
						s.setGoosNum(goodsnum);
						s.setGoodsSum(goodssum);
						s.setGoodsImageUrl(goodsimage);
						// Every item comes back checked after each reload, so any earlier
						// selection is reset.
						s.setChecked(true);
						// A literal "null" limit falls back to a minimum of 1 and a maximum of
						// Integer.MAX_VALUE, which leaves the quantity with no upper bound.
						s.lower_limit = lower_limit.equals("null")? 1:Integer.parseInt(lower_limit);
						s.large_limit = large_limit.equals("null")? Integer.MAX_VALUE:Integer.parseInt(large_limit);
						sList.add(s);

					}
					gList.clear();
					for (int i = 0; i < ja2.length(); i++) {
						JSONObject j3 = ja2.getJSONObject(i);
						Log.e("giftlist", "gift list is " + j3);
						Gift g = new Gift();
						String num = j3.getString("gift_amount");
						String image = j3.getString("gift_goodsimage");
						String desc = j3.getString("desc");
						String name = j3.getString("gift_goodsname");
						String goodsid = j3.getString("gift_goodsid");
						g.setGiftDesc(desc);
						g.setGiftImage(image);
						g.setGoodsName(name);
						g.setNum(num);
						g.giftGoodsid = goodsid;
						gList.add(g);
					}
					// The holder refers to gList itself, so the next reply's clear and refill also
					// change what the holder sees.
					GoodsListHolder.giftList = gList;
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The gift footer shows only for a logged-in user with at least one gift.
				if(User.getUser().isLogin()&&gList.size()!=0){
					footer.setVisibility(View.VISIBLE);
				}else{
					footer.setVisibility(View.GONE);
				}
				// sAdapterList is refilled in place rather than reassigned, so the cart adapter
				// and ShoppingHolder keep seeing the same list.
				sAdapterList.clear();
				sAdapterList.addAll(sList);
				ga = new GiftAdapter(mParent, gList);
				footList.setAdapter(ga);
				mShoppingListAdapter.notifyDataSetChanged();
				ga.notifyDataSetChanged();
				// Because every item was just checked, this stores the full cart quantity; the
				// cast requires mParent to be OblatiaHomeActivity.
				ActivityHolder.num = getNum();
				((OblatiaHomeActivity)mParent).updateCountView();
				// An empty cart swaps in the zero layout, hides the totals and edit header, and
				// fetches recommendations.
				if (sAdapterList.size() == 0) {
					zero.setVisibility(View.VISIBLE);
					jijia.setVisibility(View.GONE);
					mAccounts.setVisibility(View.GONE);
					editableheader.setVisibility(View.GONE); 
					titleheader.setVisibility(View.VISIBLE);
					GetHotGoods g = new GetHotGoods();
					g.execute();
				} else {
					zero.setVisibility(View.GONE);
					jijia.setVisibility(View.VISIBLE);
					editableheader.setVisibility(View.VISIBLE);
					titleheader.setVisibility(View.GONE); 
					mAccounts.setVisibility(View.VISIBLE);
				}
				DecimalFormat format = new DecimalFormat("0.0");

				if (sum != null) {
					// With sum 80 and yuf 100, fei is -20, so the hint gives the shortfall "20.0"
					// plus the fee yunfei; with sum 120, the free-shipping message is shown
					// instead. While yuf is still 0, any non-negative sum takes the free branch.
					double fei = Double.parseDouble(sum)-yuf;
					// 未达到免运费金额时，提示还差多少及运费
					if(fei<0){
						hcjymyf.setText(getResources().getString(R.string.yunfei_shopcart_hc, format.format(-fei))+getResources().getString(R.string.yunfei_shopcart_yf, yunfei));
					}else{
						hcjymyf.setText(getResources().getString(R.string.yunfei_shopcart_mts, yuf));
					}
				}
				// The server's raw sum is shown here; a later check() call replaces it with the
				// locally computed two-decimal total of the checked items.
				sumView.setText(sum);
				check.setText(String.format(
						getResources().getString(R.string.shop_to_check), getNum()));
				// Ends the pull-to-refresh indicator; this happens only when a reply was received.
				mPullRefreshListView.onRefreshComplete();

			}

		}

	}
	
	/*获取运费*/
	class GetYunfei extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// This task builds its own parameter list rather than using the shared params.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			String url2 = "http://shop.example/mobile/index.php?act=member_buy&op=transport_time";
			json = mJSONParser.makeHttpRequest(url2, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				try {
					// Reads datas.transport, where zdxiaofei sets yuf and the threshold text, and
					// bmmoney sets yunfei.
					JSONObject j2 = json.getJSONObject("datas").getJSONObject("transport");
					String zd = j2.getString("zdxiaofei");
					String yunfe = j2.getString("bmmoney");
					// Blank or literal "null" values leave yuf and yunfei at their current values,
					// which are 0.00 until a good reply arrives.
					if(!"".equals(zd)&&!"null".equals(zd)){
						yuf = Double.parseDouble(zd);
						tishitext.setText(getResources().getString(R.string.yunfei_shopcart, zd));
					}
					if(!"".equals(yunfe)&&!"null".equals(yunfe)){
						yunfei = Double.parseDouble(yunfe);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
