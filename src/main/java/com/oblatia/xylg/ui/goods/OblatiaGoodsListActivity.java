/*
 * Shows a paged product list, fetched as JSON from the mall server, in one of four modes taken
 * from the launching intent: keyword search, brand, gift or category. Each request is built by
 * GetListTask from currentUrl plus the page number, the sort pattern and the price and brand
 * filter fragments. Each response is appended to gList, which is then regrouped into pairs in
 * gListList for the two-column adapter. The sort tabs, pull-to-refresh, load-more and the two
 * popup handlers installed in onResume change that shared state, reset currentPage to 1 when
 * needed and start a new task. A floating cart button with a badge, a scroll-to-top button and a
 * fly-to-cart animation sit over the list.
 */
package com.oblatia.xylg.ui.goods;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.GoodsListAdapter;
import com.oblatia.xylg.entity.Brand;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.entity.Merchant;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.search.OblatiaSearchActivity;
import com.oblatia.xylg.ui.view.AutoListView;
import com.oblatia.xylg.ui.view.AutoListView.OnLoadListener;
import com.oblatia.xylg.ui.view.AutoListView.OnRefreshListener;
import com.oblatia.xylg.ui.view.BadgeView;
import com.oblatia.xylg.utils.ActivityHolder;
import com.oblatia.xylg.utils.JSONParser;
import com.oblatia.xylg.utils.MyAsyncTask;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the sales and price tabs. The first tab and the filter tab get
 * their own listeners, which open popups instead.
 */
public class OblatiaGoodsListActivity extends OblatiaBaseActivity implements OnClickListener {

	protected ImageButton mChangeButton;
	private SharedPreferences sp;////filter data store

	private JSONParser parser = new JSONParser();
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Endpoint prefixes. The category, brand and gift ones end with a parameter name, so the id
	 * from the intent is appended directly. Search takes its keyword as a POST parameter instead.
	 */
	private String url = "http://mall.example/mobile/index.php?act=goods&op=goods_list&gc_id=";
	private String search = "http://mall.example/mobile/index.php?act=goods&op=goods_list&search_come=3";
	private String brand = "http://mall.example/mobile/index.php?act=goods&op=goods_list&brand_id=";
	private String gift = "http://mall.example/mobile/index.php?act=goods_gift&op=goods_list&giftflg=";

	/**
	 * Flat list of everything loaded so far across pages, in the order parsed, and the data behind
	 * the single-column adapter.
	 */
	private List<Goods> gList = new ArrayList<Goods>();
	/**
	 * gList regrouped into lists of at most two for the paired adapter. It is rebuilt from scratch
	 * after every response, so it matches gList.
	 */
	private List<List<Goods>> gListList = new ArrayList<List<Goods>>();

	private String id;
	private AutoListView goodsList;

	private GoodsListAdapter adapter;
	private EditText searchButton;

	private RelativeLayout first, second, third, forth;
	private RelativeLayout previous ;
	/**
	 * Current choice from the comprehensive-sort popup. "1" matches the default pattern below, so
	 * picking it again only redraws the header.
	 */
	private String zonghe = "1";
	/**
	 * Current price-filter choice; "3" is the value that sxclick maps to no price filter.
	 */
	private String shaixuan = "3";
	private String ppai = "";// 记录品牌的点击情况
	
	/**
	 * In onClick, the parity of thirdCount drives the price tab toggle and the parity of
	 * forthCount drives the filter tab toggle.
	 */
	private int secondCount, thirdCount, forthCount;

	/**
	 * Set once in onCreate and reused for every page, sort and filter request.
	 */
	private String currentUrl;
	/**
	 * Non-null only until the first background request has sent it.
	 */
	private String keyword;

	/**
	 * Page numbers start at 1. Every new sort, filter or refresh resets the page to 1, and
	 * load-more increments it.
	 */
	private int currentPage = 1;
	/**
	 * Sort fragment appended to each request. The default is the same one that zhclick sets for
	 * choice "1".
	 */
	private String pattern = "&key=2&order=2";

	/**
	 * Price filter fragment from sxclick; empty means no filter.
	 */
	private String pattern_shaixuan = "";
	/**
	 * Brand filter fragment from sxppclick; empty means no brand filter.
	 */
	private String pattern_shaixuan_pp = "";
	/**
	 * hasMore comes from the last response and gates moreData. isZero is computed on page 1 and
	 * passed to the list as the empty-result flag.
	 */
	private boolean hasMore,isZero;
	
	/**
	 * Parity picks the layout: even means single-column over gList, odd means paired over
	 * gListList.
	 */
	private int clickCount = 0;//记录点击次数的方法
	private boolean isRefresh = false;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goodslist);
		
		// Resets the stored brand id in the "shaixuan" preferences each time the screen is
		// created, so every visit starts with it empty.
		sp = this.getSharedPreferences("shaixuan", Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("bid", "");
		editor.commit();
		
		mBackButton = (ImageButton) findViewById(R.id.back);
		mChangeButton = (ImageButton) findViewById(R.id.rowcount);
		
		searchButton = (EditText) findViewById(R.id.search);
		
		goodsList = (AutoListView) this.findViewById(R.id.goodslist);

		goodsList.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Sends message 0 to the list's handler through update, then reloads page 1 with
				// the current sort and filters.
				update();
				currentPage = 1;
				GetListTask g = new GetListTask();
				g.execute(currentUrl);
			}
		});

		goodsList.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad() {
				// Fetches only when the previous response reported hasmore; before any response
				// hasMore is false, so nothing loads.
				moreData();
			}
		});

		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(OblatiaGoodsListActivity.this,
						OblatiaSearchActivity.class);
				// Reads the keyword from the intent extras rather than the field, because the
				// field is set to null once the first request has used it. This screen then
				// finishes, so the search screen replaces it.
				i.putExtra("keyword",getIntent().getExtras().getString("keyword"));
				startActivity(i);
				finish();
			}
		});

		// 综合
		first = (RelativeLayout) findViewById(R.id.first);
		//销量
		second = (RelativeLayout) findViewById(R.id.second);
		//价格
		third = (RelativeLayout) findViewById(R.id.third);
		//筛选
		forth = (RelativeLayout) findViewById(R.id.forth);
		first.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// The chosen value does not come back from the popup directly. It arrives later as
				// a message on GoodsListZongHe.mHandler, which onResume installs.
				GoodsListZongHe zongHe = new GoodsListZongHe(OblatiaGoodsListActivity.this,zonghe);
				zongHe.showAsDropDown(findViewById(R.id.l));
				
				TextView text = (TextView) findViewById(R.id.c1);
				int drawableId = R.drawable.goodlistcomappear;
				if (drawableId != -1) {
					Drawable d = getResources().getDrawable(drawableId);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					text.setCompoundDrawables(null, null, d, null);
				}
			}
		});

		second.setOnClickListener(this);
		third.setOnClickListener(this);
		forth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The filter popup gets the current price choice and brandList. brandList is
				// filled from the first response that carries brand_arr.
				GoodsListShaiXuan goodsListShaiXuan = new GoodsListShaiXuan(OblatiaGoodsListActivity.this,shaixuan,brandList);
				goodsListShaiXuan.showAtLocation(OblatiaGoodsListActivity.this.getWindow().getDecorView(),Gravity.RIGHT, 0, 0);
			}
		});

		// The first tab starts as the selected one, so the reset step in onClick restores its look
		// when another tab is pressed.
		previous = first;


		keyword = this.getIntent().getExtras().getString("keyword");
		boolean isSearch = this.getIntent().getExtras().getBoolean("isSearch", false);
		boolean isBrand = this.getIntent().getExtras().getBoolean("brand", false);
		boolean isGift = this.getIntent().getExtras().getBoolean("isgift", false);
		// The mode is chosen by the first true flag, in the order search, brand, gift; with none
		// set, the category id extra is used. In every mode a non-null keyword extra sends the
		// first request to the search endpoint.
		if (isSearch) {
			Log.e("search", " serch has done");
			// 如果是搜索页面进入，直接设置searchButton的text即可
			searchButton.setText(keyword);
			currentUrl = search;
			Log.e("the serach", "the search is " + search);
		} else if (isBrand) {
			String bid = this.getIntent().getExtras().getString("bid");
			currentUrl = brand + bid;
			
		} else if (isGift) {
			String gid = this.getIntent().getExtras().getString("gid");
			currentUrl = gift + gid;
		} else {
			setId();
			currentUrl = url + id;
		}

		// clickCount is still 0 here, so the screen always opens in the single-column layout.
		if(clickCount%2 == 0) {
			adapter = new GoodsListAdapter(OblatiaGoodsListActivity.this, gList,0);
			goodsList.setAdapter(adapter);
		}
		else {
			adapter = new GoodsListAdapter(OblatiaGoodsListActivity.this, gListList);
			goodsList.setAdapter(adapter);
		}
		
		
		
        // Each press swaps layouts by creating a new adapter over the other list. Returning false
        // leaves the event unconsumed, so normal button handling still runs.
        mChangeButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					clickCount++;
					if(clickCount%2 == 0) {
						adapter = new GoodsListAdapter(OblatiaGoodsListActivity.this, gList,0);
						goodsList.setAdapter(adapter);
						((ImageButton)view).setImageDrawable(getResources().getDrawable(R.drawable.listtwo));
					}
					else {
						adapter = new GoodsListAdapter(OblatiaGoodsListActivity.this, gListList);
						goodsList.setAdapter(adapter);
						((ImageButton)view).setImageDrawable(getResources().getDrawable(R.drawable.listone));
					}
				}
				return false;
			}
		});
        
        // initFloatView creates buyNumView, which onResume uses for the cart badge.
        initFloatView();
		GetListTask g = new GetListTask();
		g.execute(currentUrl);
	}
	
	private ImageView shopCart,shopGoTop;//购物车图标和回到顶部图标
	private ImageView buyImg;//购物车动画效果图标
	private BadgeView buyNumView;//购物车中的数量及底下的圆点
	/*
	 * 初始化浮动按钮的方法
	 */
	private void initFloatView() {
		
		shopCart = (ImageView) findViewById(R.id.shopping_img_cart);
		buyNumView = new BadgeView(this, shopCart);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackgroundColor(Color.RED);
		buyNumView.setTextSize(12);
		
		shopGoTop = (ImageView) findViewById(R.id.shopping_img_gotop);
		
		shopGoTop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goodsList.smoothScrollToPosition(0);
			}
		});
		
		shopCart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Logged-in users go to the home screen with tab 3 selected; everyone else goes to
				// the login screen with isHome set.
				if(User.getUser().isLogin()) {
					Intent i = new Intent(OblatiaGoodsListActivity.this,OblatiaHomeActivity.class);
					Bundle b = new Bundle();
					b.putInt("tabid", 3);
					i.putExtras(b);
					startActivity(i);
				}
				else {
					Intent i = new Intent(OblatiaGoodsListActivity.this,OblatiaMembersLoginActivity.class);
					Bundle b = new Bundle();
					b.putBoolean("isHome", true);
					i.putExtras(b);
					startActivity(i);
					
				}
			}
		});
		
	}

	public void setId() {
		Intent i = this.getIntent();
		id = i.getExtras().getString("id");

	}

	public void moreData() {
		if(hasMore) {
		currentPage++;
		GetListTask g = new GetListTask();
		g.execute(currentUrl);
		}
	}

	/**
	 * Fills json in the background step, then applies it to brandList, gList, gListList and the
	 * list view in onPostExecute.
	 */
	class GetListTask extends MyAsyncTask {
		private JSONObject json;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			// 判断是否是由搜索界面进入

			if (keyword != null) {
				// With a keyword, this posts to the search endpoint and ignores the URL argument,
				// the page and the filter fragments. It then clears keyword, so later pages and
				// sorts take the URL branch.
				params.add(new BasicNameValuePair("keyword", keyword));
				json = 	parser.makeHttpRequest(search, "POST", params);
				keyword = null;
			} else {
				// Example: category id 12, page 2, price sort ascending and price filter 2 give
				// the query "gc_id=12&curpage=2&key=3&order=1&filter_price=2".
				String url = args[0] + "&curpage=" + currentPage + pattern+ pattern_shaixuan+pattern_shaixuan_pp;
						
				json = parser.makeHttpRequest(url, "POST",params);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json == null) {
				// A failed request marks loading as finished with an empty result and leaves both
				// lists untouched.
				goodsList.setLoadFull(false, true);
			}
			else  {
				Log.e("the json", "the json is " + json);
				try {
					// A missing hasmore, datas or goods_list throws JSONException. The catch only
					// prints it, so the rest of this response is skipped, but the delayed message
					// below is still sent.
					hasMore = json.getBoolean("hasmore");
					JSONObject jo = json.getJSONObject("datas");
					JSONArray ja = jo.getJSONArray("goods_list");
		             // Brands are collected only while brandList is empty, so later pages add no
		             // duplicates. sxppclick("00") empties it, and the next response that has
		             // brand_arr fills it again.
		             if((brandList == null || brandList.size() <= 0) && jo.has("brand_arr")  && jo.get("brand_arr") instanceof JSONArray){
		            	 JSONArray brand_arr = jo.getJSONArray("brand_arr");
								if(brand_arr !=null && brand_arr.length() > 0){
								for(int i = 0;i<brand_arr.length();i++){
                                   JSONObject j = brand_arr.getJSONObject(i);
                                   String brand_id = j.getString("brand_id");
                                   String brand_name = j.getString("brand_name");
                                   Brand b = new Brand();
                                   b.setBread_id(brand_id);
                                   b.setBread_name(brand_name);
                                   brandList.add(b);
								}
								}
		             }
					// Page 1 starts the list afresh, so two reloads started together do not add up.
					// isZero is only worked out for page 1. Later pages reuse that value, so an
					// empty later page is not reported as an empty result.
					if (currentPage == 1) {
						gList.clear();
						if (ja.length() == 0) {
							isZero = true;
						} else {
							isZero = false;
						}
					}
					goodsList.setLoadFull(hasMore, isZero);

					Log.e("jsonlength", "the json lenght is" + ja.length());
                    JSONArray wmresult = null;
                     // wmresult is optional. Each entry becomes a Goods with only its merchant
                     // set, added ahead of this page's products.
                     if(jo.has("wmresult")  && jo.get("wmresult") instanceof JSONArray){
					     wmresult = jo.getJSONArray("wmresult");
                      }
					if(wmresult !=null && wmresult.length() > 0){
					    for(int i = 0;i<wmresult.length();i++){

							JSONObject wm = wmresult.getJSONObject(i);
							String S_id = wm.getString("S_id");
							String S_Name = wm.getString("S_Name");
							String S_Image = wm.getString("S_Image");
							String S_Evaluate = wm.getString("S_Evaluate");
							String S_Auth = wm.getString("S_Auth");
							String carriage = wm.getString("carriage");
							String if_online = wm.getString("if_online");
							String if_bill = wm.getString("if_bill");
							String S_State = wm.getString("isclose");
							String Send_cost_time = wm.getString("Send_cost_time");
							String Sell_num = wm.getString("Sell_num");
							String sendprice = wm.getString("sendprice");
							String psmoney = wm.getString("psmoney");
							String eval_num = wm.getString("eval_num");
							Merchant merchant = new Merchant();
							merchant.setEval_num(eval_num);
							merchant.setPsmoney(psmoney);
							merchant.setCarriage(carriage);
							merchant.setIf_bill(if_bill);
							merchant.setIf_online(if_online);
							merchant.setS_Auth(S_Auth);
							merchant.setS_Evaluate(S_Evaluate);
							merchant.setS_id(S_id);
							merchant.setS_Image(S_Image);
							merchant.setS_Name(S_Name);
							merchant.setS_State(S_State);
							merchant.setSell_num(Sell_num);
							merchant.setSend_cost_time(Send_cost_time);
							merchant.setSendprice(sendprice);
							Goods goods = new Goods();
							goods.setMerchant(merchant);
							gList.add(goods);
					    }
					}
					// Every key read here must exist, including the values that are read and
					// thrown away. A missing key throws and ends the loop, keeping the items
					// already added. goods_state falls back to "1" when absent.
					for (int i = 0; i < ja.length(); i++) {
						JSONObject j = ja.getJSONObject(i);
						String id = j.getString("goods_id");
						String name = j.getString("goods_name");
						String price = j.getString("goods_price");
						j.getString("goods_marketprice");
						j.getString("goods_image");
						String saleNum = j.getString("goods_salenum");
						String stars = j.getString("evaluation_good_star");
						String count = j.getString("evaluation_count");
						j.getString("group_flag");
						j.getString("xianshi_flag");
						String iurl = j.getString("goods_image_url");
						String goods_storage = j.getString("goods_storage");
						String iszping = j.getString("iszping");
						String goods_state = "1";
						if(j.has("goods_state")){
							goods_state = j.getString("goods_state");
						}
						Goods goods = new Goods();
						goods.setCount(count);
						goods.setName(name);
						goods.setImageUrl(iurl);
						goods.setPrice(price);
						goods.setId(id);
						goods.setStars(stars);
						goods.setSalenum(saleNum);
						goods.goods_storage = goods_storage;
						goods.iszping = iszping;
						goods.goods_state = goods_state;
						gList.add(goods);
					}

					// Pairs are closed at each odd index, and the last index flushes whatever is
					// left. Five items give [0,1], [2,3], [4]; four give [0,1], [2,3].
					gListList.clear();
					List<Goods> smallList = new ArrayList<Goods>();
					for (int i = 0; i < gList.size(); i++) {
						smallList.add(gList.get(i));
						if ((i != 0 && i % 2 == 1)
								|| (i == gList.size() - 1)) {
							gListList.add(smallList);
							smallList = new ArrayList<Goods>();
						}
					}

					// Page 1 invalidates the adapter because the data was replaced. Later pages
					// only notify a change because items were appended.
					if (currentPage == 1) {
						adapter.notifyDataSetInvalidated();
					} else {
						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// After each parsed response, message 0 goes to the list's handler 2 seconds
				// later; update sends the same message at once.
				goodsList.getHandler().sendEmptyMessageDelayed(0, 2000);
				isRefresh = false;
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Both lists are emptied before the new sort is fetched, so rows in the old order do not
		// stay on screen.
		gList.clear();
		gListList.clear();
		int id = v.getId();

		int drawableId = -1;

		// Finds the previous tab by comparing its label with the four string resources, then gives
		// it black text and its unselected icon.
		if (previous != null) {
			ViewGroup g = (ViewGroup) previous;
			TextView t = (TextView) g.getChildAt(0);
			if (getResources().getString(R.string.zonghe).equals(t.getText())) {
				t.setTextColor(Color.BLACK);
				drawableId = R.drawable.goodlistcom;
			} else if (getResources().getString(R.string.xiaoliang).equals(t.getText())) {
				t.setTextColor(Color.BLACK);
				drawableId = R.drawable.xiaoliang;
			} else if (getResources().getString(R.string.jiage).equals(t.getText())) {
				t.setTextColor(Color.BLACK);
				drawableId = R.drawable.goodlistpriceunselect;
			} else if (getResources().getString(R.string.shaixuan).equals(t.getText())) {
				t.setTextColor(Color.BLACK);
				drawableId = R.drawable.goodlistfilter;
			}
			if (drawableId != -1) {
				Drawable d = getResources().getDrawable(drawableId);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				t.setCompoundDrawables(null, null, d, null);
			}
		}

		ViewGroup g = (ViewGroup) v;
		TextView text = (TextView) g.getChildAt(0);
		previous = (RelativeLayout) v;
		// Sales always sorts with key=1 order=2. Price toggles: the first press sees thirdCount 0,
		// uses order=2 with the down arrow and leaves the count at 1. The next press uses order=1
		// with the up arrow.
		switch (id) {
		case R.id.second:
			pattern = "&key=1&order=2";
			drawableId = R.drawable.xiaoliaoselect;
			break;
		case R.id.third:
			// 是价格,每点击一次切换升降序
			if (thirdCount % 2 == 0) {
				pattern = "&key=3&order=2";
				thirdCount++;
				drawableId = R.drawable.goodlistpricesortdown;
			} else {
				pattern = "&key=3&order=1";
				thirdCount++;
				drawableId = R.drawable.goodlistpricesortup;
			}

			break;
		case R.id.forth:

			// 是筛选,每点击一次切换升降序
			if (forthCount % 2 == 0) {
				pattern = "&key=2&order=2";
				forthCount++;

			} else {
				pattern = "&key=2&order=1";
				forthCount++;
			}

			drawableId = R.drawable.goodlistfilter;
			break;

		default:
			break;
		}

		if (drawableId != -1) {
			Drawable d = getResources().getDrawable(drawableId);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			text.setCompoundDrawables(null, null, d, null);
		}

		// Whichever of these tabs was pressed, the first tab's icon goes back to the plain one.
		TextView text1 = (TextView) findViewById(R.id.c1);
		drawableId = R.drawable.goodlistcom;
		if (drawableId != -1) {
			Drawable d = getResources().getDrawable(drawableId);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			text1.setCompoundDrawables(null, null, d, null);
		}

		// A new sort starts at page 1 with the same currentUrl and filters.
		currentPage = 1;
		GetListTask t = new GetListTask();
		t.execute(currentUrl);

	}

	/**
	 * Only updates the header label, the sort pattern and the icons of the first three tabs; the
	 * caller decides whether to reload. A value other than "1", "2" or "3" keeps the label and
	 * pattern as they were.
	 */
	private void zhclick(String zonghe) {
		TextView text = (TextView) findViewById(R.id.c1);
		text.setTextColor(Color.BLACK);
		if("1".equals(zonghe)){
			pattern = "&key=2&order=2";
			text.setText(getResources().getString(R.string.zonghe));
		}else if("2".equals(zonghe)){
			pattern = "&key=4&order=2";
			text.setText(getResources().getString(R.string.xinpin));
		}
		else if("3".equals(zonghe)){
			text.setText(getResources().getString(R.string.pinglunshu));
			pattern = "&key=5&order=2";
		}
		int drawableId = R.drawable.goodlistcomsec;
		if (drawableId != -1) {
			Drawable d = getResources().getDrawable(drawableId);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			text.setCompoundDrawables(null, null, d, null);
		}

		TextView text2 = (TextView) findViewById(R.id.c2);
		drawableId = R.drawable.xiaoliang;
		if (drawableId != -1) {
			Drawable d = getResources().getDrawable(drawableId);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			text2.setCompoundDrawables(null, null, d, null);
		}

		TextView text3 = (TextView) findViewById(R.id.c3);
		drawableId = R.drawable.goodlistpriceunselect;
		if (drawableId != -1) {
			Drawable d = getResources().getDrawable(drawableId);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			text3.setCompoundDrawables(null, null, d, null);
		}
	}

	/**
	 * Maps popup choices "4" to "8" onto filter_price 1 to 5. Any other value except "3" leaves
	 * the current price filter unchanged.
	 */
	private void sxclick(String text) {
		if("3".equals(text)) {
			pattern_shaixuan = "";
		} else if("4".equals(text)) {
			pattern_shaixuan = "&filter_price=1";
		} else if("5".equals(text)) {
			pattern_shaixuan = "&filter_price=2";
		} else if("6".equals(text)) {
			pattern_shaixuan = "&filter_price=3";
		} else if("7".equals(text)) {
			pattern_shaixuan = "&filter_price=4";
		} else if("8".equals(text)) {
			pattern_shaixuan = "&filter_price=5";
		} 
	}
	
	/**
	 * "00" clears the brand filter and brandList. Any other value is sent as the brand_id filter.
	 */
	private void sxppclick(String text) {
		if("00".equals(text)) {
			pattern_shaixuan_pp = "";
			brandList.clear();
		} else {
			pattern_shaixuan_pp = "&brand_id="+text;
		}
	}

	private List<Brand> brandList = new ArrayList<Brand>();
	private List<Merchant> merchantList = new ArrayList<Merchant>();

	public void update() {
		goodsList.getHandler().sendEmptyMessage(0);
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The badge is hidden for an empty, "null" or non-positive count, and shows the count
		// otherwise. A value that is not a number makes parseInt throw.
		if("".equals(ActivityHolder.num)||"null".equals(ActivityHolder.num)) {
        	buyNumView.hide();
        }
        else {
        	if(!"null".equals(ActivityHolder.num)&&Integer.parseInt(ActivityHolder.num)<=0) {
        		buyNumView.hide();
        	}
        	else {
		        buyNumView.setText(ActivityHolder.num);
		        buyNumView.show();
        	}
        }
		
		// The popups post to these static handlers. Installing them on every resume makes them
		// call into the activity that is currently showing.
		GoodsListZongHe.mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String zh = msg.getData().getString("keysl");
					
					// The same choice only redraws the header. A different one also resets the
					// page and both lists and reloads.
					if(zonghe.equals(zh)) {
						zonghe = zh;
						zhclick(zonghe);
					}
					else {
						zonghe = zh;
						zhclick(zonghe);
						currentPage = 1;
						
						gList.clear();
						gListList.clear();
						GetListTask t = new GetListTask();
						t.execute(currentUrl);
					}
					
					break;
				}
			}
		};
		GoodsListShaiXuan.mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				Bundle bd = msg.getData();
				switch (msg.what) {
				// The brand id is looked at only when a non-empty price choice arrived. Price and
				// brand each reload when they change, so changing both starts two tasks.
				case 3:
					//筛选的与品牌一起写
					String zh = bd.getString("sxprice");
					if(zh!=null&&!"".equals(zh)){
					if(shaixuan.equals(zh)) {
						shaixuan = zh;
						sxclick(shaixuan);
					}
					else {
						shaixuan = zh;
						sxclick(shaixuan);
						currentPage = 1;
						
						gList.clear();
						gListList.clear();
						GetListTask t = new GetListTask();
						t.execute(currentUrl);
					}
					String bid = bd.getString("bid");
					if(bid!=null&&!"".equals(bid)){
					if(ppai.equals(bid)) {
						ppai = bid;
						sxppclick(ppai);
					}
					else {
						ppai = bid;
						sxppclick(ppai);
						currentPage = 1;
						
						gList.clear();
						gListList.clear();
						GetListTask t = new GetListTask();
						t.execute(currentUrl);
					}
					}
					}
					
					break;
				}
			}
		};
		
	}
	
	private Bitmap adapterImage(Bitmap bitmap) {//用于压缩动画的图片
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int widthPixels= mDisplayMetrics.widthPixels;
		int heightPixels=mDisplayMetrics.heightPixels;
		float density=mDisplayMetrics.density;
		
		int bw = bitmap.getWidth();//获取当前图片的大小
		int bh = bitmap.getHeight();
		// The target width is a fixed 60 px, whatever the screen density.
		int w = (int) (60);
		BigDecimal w1 = new BigDecimal(w);//设定目标图片宽度
		BigDecimal bw1 = new BigDecimal(bw);
		BigDecimal bh1 = new BigDecimal(bh);
		// The height is scaled to keep the aspect ratio at width 60, then 10 px is taken off,
		// leaving at least 1 px.
		// Example: a 120x80 bitmap gives 0.5 * 80 = 40, so the result is 60x30.
		BigDecimal temp = w1.divide(bw1, 10, RoundingMode.HALF_DOWN);
		BigDecimal h1 = temp.multiply(bh1);
		Bitmap b = Bitmap.createScaledBitmap(bitmap, w, Math.max(1, h1.intValue() - 10), true);//压缩成当前大小
		return b;
	}
	/*
	 * 开始购物车动画的方法
	 * */
	public void startAddAnimation(ImageView v) {
		// Snapshots the tapped image through its drawing cache, scales a copy with adapterImage,
		// then turns caching off again.
		v.setDrawingCacheEnabled(true);
		Bitmap obmp = adapterImage(Bitmap.createBitmap(v.getDrawingCache()));
		v.setDrawingCacheEnabled(false);
		int[] start_location = new int[2];
		v.getLocationInWindow(start_location);// 获取点击view 在窗口中的x,y 坐标
		// Moves the start point from the view's top-left to its centre, in window coordinates.
		start_location[0] += v.getWidth()/2;
		start_location[1] += v.getHeight()/2;
		buyImg = new ImageView(this);
		// The flying image is 30 by 30, and FIT_XY stretches the scaled bitmap to that size.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(30, 30);
		buyImg.setLayoutParams(param);
		buyImg.setImageBitmap(obmp);
		buyImg.setScaleType(ScaleType.FIT_XY);
		setAnim(buyImg, start_location);
	}

	@SuppressWarnings("unused")
	private ViewGroup anim_mask_layout;// 动画层
	private void setAnim(View v, int[] start_location) {
		anim_mask_layout = null;
		// A new overlay layer is created for each animation and removed when it ends.
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];// 存储动画结束位置的X、Y坐标
		shopCart.getLocationOnScreen(end_location);//購物車圖標
		// Offsets are relative to the start point, and x gets 40 extra px. A start of (100,500)
		// and a cart at (600,1200) give a move of 540 by 700.
		int endX = end_location[0] - start_location[0] + 40;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		// Linear x with accelerating y makes the image fall along a curve into the cart.
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// The set's duration applies to both translations, so they finish together after 800 ms.
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {
			// 动画的开始，一般将动画view置为可见
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束，一般可以将动画view隐藏起来
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// the layer that createAnimLayout added leaves the window with its image
				((ViewGroup) v.getRootView()).removeView((View) v.getParent());
				// The badge shows ActivityHolder.num as it is when the animation ends.
				buyNumView.setText(ActivityHolder.num+"");
				buyNumView.setBadgePosition(2);
				buyNumView.show();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private ViewGroup createAnimLayout() {//创建动画层
		// Adds a full-window transparent LinearLayout to the decor view so the image can move over
		// every other view.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);// 背景色
		rootView.addView(animLayout);
		return animLayout;
	}

	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];// 这两个参数表示的是当前view的一个位置（左上角坐标）
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins place the view's top-left corner at the given point inside the layer; the
		// same view is returned.
		lp.leftMargin = x;// /布局中的位置
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

}
