/*
 * Shows one merchant's menu and lets the user build a take-out cart for it. MerchantAsyncTask
 * posts the merchant id and user token, then fills the category list, the flat dish list and the
 * section arrays po and mFriend, which tie each category to the index of its first dish. Cart
 * counts live in a SharedPreferences file named after the user id, one int per goods_id, and
 * dishShopcartList mirrors them in memory. Every cart change ends in updateShopCart_internal,
 * which refreshes both adapters and recomputes the bottom bar's total, item count and remaining
 * send price. Submitting posts "goods_id|count" pairs and opens OrderCommitActivity with the cart.
 */
package com.oblatia.quamenia.mystore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Dish;
import com.oblatia.quamenia.entity.DishActivity;
import com.oblatia.quamenia.entity.DishClass;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.home.HomeFragment;
import com.oblatia.quamenia.order.OrderCommitActivity;
import com.oblatia.quamenia.util.CommonUtil;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.util.MyAsyncTask;
import com.oblatia.quamenia.view.MyListView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener;

/**
 * mRootView, isPrepared, isVisible and mHasLoadedOnce come from HomeFragment. createRootView
 * builds the views and lazyLoad starts the first merchant download. The fragment is also the click
 * listener for the category column. The NewApi suppression covers Activity.isDestroyed, which
 * needs API 17.
 */
@SuppressLint("NewApi")
public class OrderFragment extends HomeFragment implements OnItemClickListener {

	/**
	 * In-memory cart, shared with ShopCartAdapter. Each entry's DishNum is its quantity. Entries
	 * are either the dishList objects themselves (getShopcartList) or clones of them
	 * (updateAddShopcartLocal), so positions here differ from positions in dishList.
	 */
	private List<Dish> dishShopcartList = new ArrayList<Dish>();

	/**
	 * Overlay shown while s_state is "0" or "10". Any touch on it, or a tap on btnOK, hides it
	 * again.
	 */
	private View include_takeout_merchant_rest;
	private View ll_layout_food_count;
	private View ll_layout_price;
	private View page_load;
	private RelativeLayout dishItemDialog;

	private TextView btnOK;
	private TextView txt_dealInfo_submit;
	private TextView txt_empty_shopping_cart;
	private TextView takeout_shopcart_cleanup;
	private TextView txt_food_count;
	private TextView txt_food_count_up_list;
	private TextView txt_dealInfo_original_price;
	private TextView goodIntroduce;
	private ImageView dialog_dish_reduce, img_shop_cart, img_shop_cart_up_list,
			buyImg;
	private TextView dialog_num_shop;
	private LinearLayout ll_include_foodList_dealInfo_real;
	private LinearLayout ll_layout_shop_cart;
	private DragSortListView list_shop_cart;
	private ListView classListView;
	private ShopCartAdapter mShopCartAdapter;
	private ViewGroup anim_mask_layout;
	private DishDetailAdapter dishDetailAdapter;
	private StickyListHeadersListView dishDetailListView;
	private MainClassAdapter classAdapter;
	private ImageView dialogDel;
	private DishActivityAdapter dishActivityAdapter;
	private RelativeLayout noteLayout;
	private TextView speakerText;

	/**
	 * Only categories whose goodlist is non-empty are added, so its indexes line up with po and
	 * mFriend.
	 */
	private List<DishClass> dishClassList = new ArrayList<DishClass>();
	private static final String URL = "https://mall.example/mobile/index.php?act=wm_merchant&op=merchantInfo";
	/**
	 * Maps each gc_id to the list of dishes parsed for that category.
	 */
	private Map<String, List<Dish>> detailDish = new HashMap<String, List<Dish>>() {};

	/**
	 * All dishes of all categories, appended in category order. The sticky list, the po offsets
	 * and the position arguments of addToShopCart and removeFromShopCart all index into this list.
	 */
	private List<Dish> dishList = new ArrayList<Dish>();
	private String merchant_id;
	/**
	 * An empty string means no category jump is requested after loading.
	 */
	private String search_gc_id = "";
	private String search_goods_id = "";
	/**
	 * Set from whether the launching intent has a "from_legou" key at all. The key's value is
	 * never read.
	 */
	private boolean fromLegou = false;

	private List<DishActivity> dishActivityList = new ArrayList<DishActivity>();
	private MyListView activitList;
	/**
	 * Section titles and section start indexes, one slot per category. The initial length of 10 is
	 * replaced once merchant data arrives.
	 */
	private String[] mFriend = new String[10];
	private int[] po = new int[10];
	/**
	 * Order amount the cart total is measured against. It is filled from "sendprice" by either the
	 * merchant or the cart-list response.
	 */
	private double mSendPrice = 0;
	/**
	 * Counts retries of MerchantAsyncTask after a null response. It is never reset, so at most
	 * three retries happen over the fragment's lifetime.
	 */
	private int loadsum = 0;
	private TextView storeNotes;
	/**
	 * Shop state, taken first from the intent and later replaced by the server's "isclose". The
	 * values "0" and "10" disable submitting.
	 */
	private String s_state;
	private Object object = new Object();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void createRootView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root layout's own layout_* attributes are not
		// applied.
		mRootView = inflater.inflate(R.layout.layout_orderdish_fragment, null);
		// Requires the launching intent to carry extras. Without them getExtras() is null and this
		// line throws.
		merchant_id = getActivity().getIntent().getExtras()
				.getString("merchant_id");
		if (getActivity().getIntent().getExtras().containsKey("goods_id")) {
			search_goods_id = getActivity().getIntent().getExtras()
					.getString("goods_id");
		}
		if (getActivity().getIntent().getExtras().containsKey("gc_id")) {
			search_gc_id = getActivity().getIntent().getExtras()
					.getString("gc_id");
		}
		if (getActivity().getIntent().getExtras().containsKey("from_legou")) {
			fromLegou = true;
		} else {
			fromLegou = false;
		}

		// May be null if the extra is missing. The later "0".equals(s_state) checks treat null as
		// an open shop.
		s_state = getActivity().getIntent().getExtras().getString("s_state");
		classListView = (ListView) mRootView.findViewById(R.id.store_class);
		classAdapter = new MainClassAdapter(getActivity(), dishClassList);
		classListView.setAdapter(classAdapter);
		classListView.setOnItemClickListener(this);

		// The adapter starts with the placeholder arrays. MerchantAsyncTask hands it the real ones
		// through setSection.
		dishDetailAdapter = new DishDetailAdapter(getActivity(), this,
				dishList, mFriend, po);
		dishDetailListView = (StickyListHeadersListView) mRootView
				.findViewById(R.id.store_dish);
		dishDetailListView.setDrawingListUnderStickyHeader(true);
		dishDetailListView.setAreHeadersSticky(true);
		dishDetailListView.setFastScrollEnabled(false);
		dishDetailListView.setFastScrollAlwaysVisible(false);
		dishDetailListView.setDrawingListUnderStickyHeader(false);
		dishDetailListView.setStickyHeaderTopOffset(-10);
		dishDetailListView.setAdapter(dishDetailAdapter);
		// Keeps the category column in step with scrolling. With po = {0,3,7}, a header at item 3
		// matches po[1] and checks category 1. At item 6, po[2] equals 6+1, so category 2−1 = 1 is
		// checked. The po field is read on every callback, so a reloaded array takes effect at
		// once.
		dishDetailListView
				.setOnStickyHeaderChangedListener(new OnStickyHeaderChangedListener() {

					@Override
					public void onStickyHeaderChanged(
							StickyListHeadersListView l, View header,
							int itemPosition, long headerId) {
						for (int i = 0; i < po.length; i++) {
							if (po[i] == itemPosition) {
								DishClass dish = null;
								unselectedAll();
								dish = dishClassList.get(i);
								dish.setChecked(true);
								classAdapter.notifyDataSetChanged();
							} else if (po[i] == itemPosition + 1) {
								DishClass dish = null;
								unselectedAll();
								dish = dishClassList.get(i - 1);
								dish.setChecked(true);
								classAdapter.notifyDataSetChanged();
							}
						}
					}
				});

		goodIntroduce = (TextView) mRootView
				.findViewById(R.id.goods_introduce);
		dishItemDialog = (RelativeLayout) mRootView
				.findViewById(R.id.dish_item_dialog);
		// Returning true consumes the touch, so nothing under the dialog reacts while it is
		// dismissed.
		dishItemDialog.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				dishItemDialog.setVisibility(View.GONE);
				return true;
			}
		});
		dialog_dish_reduce = (ImageView) mRootView
				.findViewById(R.id.dialog_dish_reduce);
		dialog_num_shop = (TextView) mRootView
				.findViewById(R.id.dialog_num_shop);
		dishDetailListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount())) {
					}

					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Hands the detail screen the whole dishList plus the clicked index, along with the shop
		// state and send price. The Serializable cast works because the field holds an ArrayList.
		dishDetailListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						int position = index;
						Intent intent = new Intent(getActivity(),
								GoodsDetailInfoActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("dishList", (Serializable) dishList);
						intent.putExtra("s_state", s_state);
						intent.putExtra("sendprice", mSendPrice);
						startActivity(intent);
					}
				});

		// The notes dialog opens from storeNotes and closes on any touch or on the dialogDel icon.
		noteLayout = (RelativeLayout) mRootView
				.findViewById(R.id.include_note_dialog);
		noteLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				noteLayout.setVisibility(View.GONE);
				return true;
			}
		});

		dishActivityAdapter = new DishActivityAdapter(getActivity(),
				dishActivityList);
		activitList = (MyListView) mRootView.findViewById(R.id.activity_list);
		activitList.setAdapter(dishActivityAdapter);
		dialogDel = (ImageView) mRootView.findViewById(R.id.diglog_del);
		dialogDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noteLayout.setVisibility(View.GONE);
			}
		});

		speakerText = (TextView) mRootView.findViewById(R.id.speack_text);
		storeNotes = (TextView) mRootView.findViewById(R.id.store_notes);
		storeNotes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				noteLayout.setVisibility(View.VISIBLE);
			}
		});

		page_load = mRootView.findViewById(R.id.page_load);
		// Must run after s_state is read, because initShopcart uses it to decide the overlay and
		// the submit button's initial state.
		initShopcart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When launched with from_legou, the auto-login chain runs LoginTask, then GetUserInfo,
		// then MerchantAsyncTask. Otherwise the cart is rebuilt from preferences against whatever
		// dishList already holds, which is empty before the first load.
		if (fromLegou) {
			detectLogin();
		} else {
			getShopcartList(dishList);
			updateShopCart_internal();
		}
	}

	/**
	 * 搜索操作
	 */
	private void doSearchOperation() {
		// Selects the first category whose id equals search_gc_id. When nothing matches, the
		// selection is left as set by the load.
		if (!"".equals(search_gc_id)) {
			for (int i = 0; i < dishClassList.size(); i++) {
				if (dishClassList.get(i).getId().equals(search_gc_id)) {
					doItemClick(i);
					return;
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is the row in the category column, which equals the index in dishClassList.
		doItemClick(position);
	}

	/**
	 * Checks only the chosen category and scrolls the dish list to that category's first dish.
	 * With po = {0,3,7}, choosing the third category scrolls to dish 7.
	 */
	private void doItemClick(int pos) {
		unselectedAll();
		dishClassList.get(pos).setChecked(true);
		classAdapter.notifyDataSetChanged();
		dishDetailListView.setSelection(po[pos]);
	}

	private void initShopcart() {
		include_takeout_merchant_rest = mRootView
				.findViewById(R.id.include_takeout_merchant_rest);
		// The shop starts out flagged as not accepting orders when s_state is "0" or "10".
		if ("0".equals(s_state) || "10".equals(s_state)) {
			include_takeout_merchant_rest.setVisibility(View.VISIBLE);
		}
		include_takeout_merchant_rest.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				include_takeout_merchant_rest.setVisibility(View.GONE);
				return true;
			}
		});

		btnOK = (TextView) mRootView.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				include_takeout_merchant_rest.setVisibility(View.GONE);
			}
		});

		ll_include_foodList_dealInfo_real = (LinearLayout) mRootView
				.findViewById(R.id.include_foodList_dealInfo_real);
		// Consumes every touch on the price bar, so taps there do not reach the list behind it.
		ll_include_foodList_dealInfo_real
				.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

		txt_dealInfo_original_price = (TextView) mRootView
				.findViewById(R.id.txt_dealInfo_original_price);
		txt_empty_shopping_cart = (TextView) mRootView
				.findViewById(R.id.txt_empty_shopping_cart);
		txt_empty_shopping_cart.setVisibility(View.VISIBLE);
		txt_dealInfo_submit = (TextView) mRootView
				.findViewById(R.id.txt_dealInfo_submit);
		// A non-accepting shop gets the fixed label and a disabled button from the start.
		// updateShopState repeats this on every refresh.
		if ("0".equals(s_state) || "10".equals(s_state)) {
			txt_dealInfo_submit.setText(R.string.merchant_xxz);
			txt_dealInfo_submit.setEnabled(false);
		}
		txt_dealInfo_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.disabledView(v);
				// getShopcartIdAsyncTask reads dishShopcartList on its background thread to build
				// the request.
				new getShopcartIdAsyncTask().execute();
			}
		});
		ll_layout_price = mRootView.findViewById(R.id.layout_price);

		takeout_shopcart_cleanup = (TextView) mRootView
				.findViewById(R.id.cleanupshopcart);
		takeout_shopcart_cleanup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears the local cart only; no server request is made.
				clearShopcartLocal();
			}
		});

		ll_layout_shop_cart = (LinearLayout) mRootView
				.findViewById(R.id.layout_shop_cart);
		// Touching the expanded cart panel collapses it back to the compact count bar, which is
		// the same effect as the up-arrow icon.
		ll_layout_shop_cart.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_layout_food_count.setVisibility(View.VISIBLE);
				ll_layout_shop_cart.setVisibility(View.GONE);
				return true;
			}
		});
		img_shop_cart_up_list = (ImageView) mRootView
				.findViewById(R.id.img_shop_cart_up_list);
		img_shop_cart_up_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_layout_food_count.setVisibility(View.VISIBLE);
				ll_layout_shop_cart.setVisibility(View.GONE);
			}
		});
		txt_food_count_up_list = (TextView) mRootView
				.findViewById(R.id.txt_food_count_up_list);
		list_shop_cart = (DragSortListView) mRootView
				.findViewById(R.id.list_shop_cart);
		// Drag is turned off, so the sortable list is used purely for display.
		list_shop_cart.setDragEnabled(false);
		mShopCartAdapter = new ShopCartAdapter(getActivity(), this,
				dishShopcartList);
		list_shop_cart.setAdapter(mShopCartAdapter);

		ll_layout_food_count = mRootView.findViewById(R.id.layout_food_count);
		img_shop_cart = (ImageView) mRootView.findViewById(R.id.img_shop_cart);
		// The cart icon stays disabled until updateShopcart finds at least one cart entry.
		img_shop_cart.setEnabled(false);
		img_shop_cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ll_layout_food_count.setVisibility(View.GONE);
				ll_layout_shop_cart.setVisibility(View.VISIBLE);
			}
		});
		txt_food_count = (TextView) mRootView.findViewById(R.id.txt_food_count);
	}

	/**
	 * Decides the overlay and the submit button's text and state. For a shop in state "0" or "10"
	 * it shows the fixed label. If the send price is not yet reached, it shows the remaining
	 * amount: with a send price of 20 and a total of 12.5 the text carries "7.50". With entries
	 * and nothing remaining, the button is enabled. With an empty cart and nothing remaining, the
	 * button is left as it was.
	 */
	private void updateShopState() {
		if ("0".equals(s_state) || "10".equals(s_state)) {
			include_takeout_merchant_rest.setVisibility(View.VISIBLE);
		} else {
			include_takeout_merchant_rest.setVisibility(View.GONE);
		}

		DecimalFormat format = new DecimalFormat("0.00");
		// BigDecimal built from a double compares the exact binary value, so any nonzero
		// remainder, however small, counts as not reached.
		BigDecimal data1 = new BigDecimal(getRealTotalPrice());
		BigDecimal data2 = new BigDecimal(0);
		if ("0".equals(s_state) || "10".equals(s_state)) {
			txt_dealInfo_submit.setText(R.string.merchant_xxz);
			txt_dealInfo_submit.setEnabled(false);
		} else if (data1.compareTo(data2) != 0) {
			// 还差起送价时
			txt_dealInfo_submit.setText(getActivity().getResources().getString(
					R.string.takeout_shopcart_remain_price,
					format.format(getRealTotalPrice())));
			txt_dealInfo_submit.setEnabled(false);
		} else if (dishShopcartList.size() > 0) {
			txt_dealInfo_submit.setText(R.string.takeout_dealInfo_submit);
			txt_dealInfo_submit.setEnabled(true);
		}

	}

	@Override
	protected void lazyLoad() {
		// Loads only once the view is prepared and visible, and only while no categories are held.
		// The thread pool executor lets the task run alongside other AsyncTasks instead of queuing
		// behind them on the default serial executor.
		if (isPrepared && isVisible && !mHasLoadedOnce
				&& dishClassList.size() == 0) {
			// 执行加载数据的操作...
			new MerchantAsyncTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "");
		}
	}

	public void setCollect(String state) {
		// The host must be a MyStoreActivity, otherwise the cast throws. The state is forwarded
		// only while that activity is neither finishing nor destroyed.
		MyStoreActivity parent = (MyStoreActivity) getActivity();
		if (parent != null && !parent.isDestroyed() && !parent.isFinishing()) {
			parent.setCollectState(state);
		}
	}

	public void setTitle(String title) {
		// Same guard as setCollect, applied to the activity title.
		MyStoreActivity parent = (MyStoreActivity) getActivity();
		if (parent != null && !parent.isDestroyed() && !parent.isFinishing()) {
			parent.setTitle(title);
		}
	}

	/**
	 * Rebuilds the cart from the user's preference file. For each dish with a stored count above
	 * 0, it writes the count into that dish's DishNum and adds the same object to the cart. Stored
	 * {"g7": 2} and a dish g7 give one entry with DishNum 2. Hosts other than MyStoreActivity
	 * leave the cart cleared and the bar untouched. The parameter hides the field of the same
	 * name.
	 */
	public void getShopcartList(List<Dish> dishList) {
		dishShopcartList.clear();
		if (getActivity() instanceof MyStoreActivity) {
			SharedPreferences sp = getActivity().getSharedPreferences(
					User.getUser().getId(), Context.MODE_PRIVATE);
			if (dishList.size() > 0) {
				for (int i = 0; i < dishList.size(); i++) {
					Dish item = dishList.get(i);
					int goodsId_sum = sp.getInt(item.goods_id, 0);
					if (goodsId_sum > 0) {
						item.DishNum = goodsId_sum;
						if (!dishShopcartList.contains(item)) {
							dishShopcartList.add(item);
						}
					}
				}
			}
			updateShopState();
			updateShopCart_internal();
		}
	}

	/**
	 * Returns how much is still needed to reach mSendPrice, or 0 once the total meets or passes
	 * it. With a send price of 20, a total of 12.5 gives 7.5 and a total of 25 gives 0.
	 */
	private double getRealTotalPrice() {
		double totalPrcie = calTotalPrice();
		BigDecimal data1 = new BigDecimal(mSendPrice);
		BigDecimal data2 = new BigDecimal(totalPrcie);
		double realSendPrice = data1.compareTo(data2) >= 0 ? (data1
				.compareTo(data2) != 0 ? (mSendPrice - totalPrcie) : 0) : 0;
		return realSendPrice;
	}

	/**
	 * Handles a cart_add response. A string "1" in datas means success. With op "1" the cart entry
	 * at shopposition is incremented. With op "0" a clone of dishList[shopposition] is appended
	 * and 1 is shown. An object with state "0" has its msg shown as a toast. Any other shape is
	 * ignored.
	 */
	private void updateAddShopcart(JSONObject json, int shopposition, String op) {
		try {
			if (json.get("datas") instanceof String) {
				if ("1".equals(String.valueOf(json.get("datas")))) {
					int num = 0;
					if ("1".equals(op)) {
						dishShopcartList.get(shopposition).DishNum++;
						num = dishShopcartList.get(shopposition).DishNum;
					} else if ("0".equals(op)) {
						dishShopcartList.add(dishList.get(shopposition).Clone());
						num = 1;
					}
					dialog_dish_reduce.setEnabled(true);
					dialog_num_shop.setText(num + "");
					updateShopCart_internal();
				}
			} else if (json.get("datas") instanceof JSONObject) {
				JSONObject datas = json.getJSONObject("datas");
				if ("0".equalsIgnoreCase(datas.getString("state"))) {
					Toast.makeText(getActivity(), String.valueOf(datas.get("msg")),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void clearShopcartLocal() {
		SharedPreferences sp = getActivity().getSharedPreferences(
				User.getUser().getId(), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// clear() removes every key in this user's preference file, so the counts for every
		// goods_id stored there are dropped, not only this merchant's. commit() writes
		// synchronously.
		ed.clear();
		ed.commit();
		dishShopcartList.clear();
		// Invalidating makes the dish rows redraw their per-dish counts from scratch.
		dishDetailAdapter.notifyDataSetInvalidated();
		updateShopcart();
	}

	private void unselectedAll() {
		for (int i = 0; i < dishClassList.size(); i++) {
			dishClassList.get(i).setChecked(false);
		}
	}

	public String getS_State() {
		return s_state;
	}

	/**
	 * Reads the stored count for the dish's goods_id from the user's preference file. A goods_id
	 * never added yields 0.
	 */
	public int dishNum(Dish dish) {
		int goodsId_sum = 0;
		SharedPreferences sp = getActivity().getSharedPreferences(
				User.getUser().getId(), Context.MODE_PRIVATE);
		goodsId_sum = sp.getInt(dish.goods_id, 0);
		return goodsId_sum;
	}

	/**
	 * position indexes dishShopcartList, the cart panel's rows, not dishList. The preference count
	 * and the entry's DishNum are each incremented, and the dialog shows the stored count.
	 */
	public void addShopCart(View v, int position) {
		String goods_id = dishShopcartList.get(position).goods_id;
		SharedPreferences sp = getActivity().getSharedPreferences(
				User.getUser().getId(), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		int goodsId_sum = sp.getInt(goods_id, 0);
		goodsId_sum++;
		ed.putInt(goods_id, goodsId_sum);
		ed.commit();
		dishShopcartList.get(position).DishNum++;
		dialog_num_shop.setText(goodsId_sum + "");
		updateShopCart_internal();
	}

	/**
	 * The stored count is floored at 0. In memory, an entry above 1 is decremented; otherwise it
	 * is removed and the dialog is reset to 0 with its minus button disabled.
	 */
	public void removeShopCart(View v, int position) {
		String goods_id = dishShopcartList.get(position).goods_id;
		SharedPreferences sp = getActivity().getSharedPreferences(
				User.getUser().getId(), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		int goodsId_sum = sp.getInt(goods_id, 0);
		goodsId_sum--;
		goodsId_sum = goodsId_sum < 0 ? 0 : goodsId_sum;
		ed.putInt(goods_id, goodsId_sum);
		ed.commit();
		if (dishShopcartList.size() != 0) {
			if (dishShopcartList.get(position).DishNum > 1) {
				dishShopcartList.get(position).DishNum--;
				int num = dishShopcartList.get(position).DishNum;
				dialog_num_shop.setText(num + "");
				if (num <= 0) {
					dialog_dish_reduce.setEnabled(false);
				}
			} else {
				dishShopcartList.remove(position);
				dialog_dish_reduce.setEnabled(false);
				dialog_num_shop.setText("0");
			}
			updateShopCart_internal();

		}
	}

	/**
	 * position indexes dishList. The fly-to-cart animation starts before the count is stored, then
	 * the new stored count is merged into the in-memory cart.
	 */
	public void addToShopCart(View v, int position) {
		String goods_id = dishList.get(position).goods_id;
		startAddAnimation(v);
		SharedPreferences sp = getActivity().getSharedPreferences(
				User.getUser().getId(), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		int goodsId_sum = sp.getInt(goods_id, 0);
		goodsId_sum++;
		ed.putInt(goods_id, goodsId_sum);
		ed.commit();
		updateAddShopcartLocal(goodsId_sum, position);
	}

	/**
	 * A goods_id not yet in the cart first has its dishList item's DishNum set to the stored count
	 * and is then cloned into the cart, so the clone carries that count. On a first tap the stored
	 * count is 1 and the clone has DishNum 1. An entry already present is simply incremented.
	 */
	private void updateAddShopcartLocal(int goodsId_sum, int position) {
		int poi = getPositionOnShopcartList(dishList.get(position).goods_id);
		if (poi < 0) {
			dishList.get(position).DishNum = goodsId_sum;
			dishShopcartList.add(dishList.get(position).Clone());
		} else {
			dishShopcartList.get(poi).DishNum++;
		}
		dialog_dish_reduce.setEnabled(true);
		dialog_num_shop.setText(goodsId_sum + "");
		updateShopCart_internal();
	}

	/**
	 * Linear search returning the first cart index with this goods_id, or −1 when there is none.
	 */
	private int getPositionOnShopcartList(String goods_id) {
		if (dishShopcartList.size() > 0) {
			for (int i = 0; i < dishShopcartList.size(); i++) {
				if (goods_id.equals(dishShopcartList.get(i).goods_id)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Mirrors removeShopCart, but finds the cart entry by the goods_id of dishList[position].
	 */
	private void updateReduceShopcartLocal(int position) {
		int poi = getPositionOnShopcartList(dishList.get(position).goods_id);
		if (dishShopcartList.size() != 0) {
			if (dishShopcartList.get(poi).DishNum > 1) {
				dishShopcartList.get(poi).DishNum--;
				int num = dishShopcartList.get(poi).DishNum;
				dialog_num_shop.setText(num + "");
				if (num <= 0) {
					dialog_dish_reduce.setEnabled(false);
				}
			} else {
				dishShopcartList.remove(poi);
				dialog_dish_reduce.setEnabled(false);
				dialog_num_shop.setText("0");
			}
			updateShopCart_internal();

		}
	}

	/**
	 * Same steps as removeShopCart, but the caller passes a dishList index and the cart entry is
	 * found by goods_id.
	 */
	public void removeFromShopCart(View v, int position) {
		String goods_id = dishList.get(position).goods_id;
		SharedPreferences sp = getActivity().getSharedPreferences(
				User.getUser().getId(), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		int goodsId_sum = sp.getInt(goods_id, 0);
		goodsId_sum--;
		goodsId_sum = goodsId_sum < 0 ? 0 : goodsId_sum;
		ed.putInt(goods_id, goodsId_sum);
		ed.commit();
		updateReduceShopcartLocal(position);
	}

	/**
	 * Toggles the bottom bar between its empty and filled layouts. updateShopState then runs
	 * afterwards, so its submit-button rules override the enable set here. Price and count are
	 * recomputed: entries 2×6.5 and 1×3 show "16.00" and 3.
	 */
	private void updateShopcart() {
		if (dishShopcartList.size() > 0) {
			img_shop_cart.setEnabled(true);
			txt_empty_shopping_cart.setVisibility(View.GONE);
			ll_layout_price.setVisibility(View.VISIBLE);
			if (!"0".equals(s_state)) {
				txt_dealInfo_submit.setEnabled(true);
			}
			txt_food_count.setVisibility(View.VISIBLE);
		} else {
			ll_layout_price.setVisibility(View.GONE);
			txt_empty_shopping_cart.setVisibility(View.VISIBLE);
			txt_dealInfo_submit.setEnabled(false);
			img_shop_cart.setEnabled(false);
			ll_layout_shop_cart.setVisibility(View.GONE);
			ll_layout_food_count.setVisibility(View.VISIBLE);
			txt_food_count.setVisibility(View.GONE);
		}

		updateShopState();

		DecimalFormat format = new DecimalFormat("0.00");
		txt_dealInfo_original_price.setText(format.format(calTotalPrice()));

		txt_food_count.setText(calShopcartCount() + "");
		txt_food_count_up_list.setText(calShopcartCount() + "");
	}

	/**
	 * Every cart mutation ends here. Both adapters are notified before the bar is recomputed, so
	 * list rows and totals stay in step.
	 */
	private void updateShopCart_internal() {
		mShopCartAdapter.notifyDataSetChanged();
		dishDetailAdapter.notifyDataSetChanged();
		updateShopcart();
	}

	private int calShopcartCount() {
		int total = 0;
		for (int i = 0; i < dishShopcartList.size(); i++) {
			total += dishShopcartList.get(i).DishNum;
		}
		return total;
	}

	private double calTotalPrice() {
		double totalMoney = 0.0;
		for (int i = 0; i < dishShopcartList.size(); i++) {
			// goods_price is parsed on each call. A non-numeric price throws NumberFormatException
			// out of every refresh path.
			totalMoney += dishShopcartList.get(i).DishNum
					* Double.parseDouble(dishShopcartList.get(i).goods_price);
		}
		return totalMoney;
	}

	public void startAddAnimation(View v) {
		// A new bubble view is created for each tap, so overlapping taps animate independently.
		int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
		v.getLocationInWindow(start_location);
		buyImg = new ImageView(getActivity());// buyImg是动画的图片
		buyImg.setImageResource(R.drawable.takeout_bubble);// 设置buyImg的图片
		setAnim(buyImg, start_location);// 开始执行动画
	}

	/**
	 * Each call stacks a fresh full-window transparent layer on the decor view. The layer is
	 * removed when its animation ends.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getActivity().getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view at the tap's window coordinates by using them as left and top margins inside
	 * the full-window layer.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	private void setAnim(final View v, int[] start_location) {

		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
		img_shop_cart.getLocationInWindow(end_location);// img_shop_cart是那个购物车

		// 计算位移
		int endX = 0 - start_location[0] + 40;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		// The linear X motion combined with the accelerating Y motion bends the path into a
		// falling curve.
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// false keeps each child's own interpolator, and the 300 ms duration set on the set
		// applies to both children.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(300);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {
			// 动画的开始，将动画小球置为VISIBLE
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// 动画的结束，将动画小球置为GONE
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// the layer that createAnimLayout added leaves the window with its image
				((ViewGroup) v.getRootView()).removeView((View) v.getParent());
			}
		});

	}

	/**
	 * Auto-login runs only when the "login" preferences have autologin set and both username and
	 * password stored. Otherwise nothing is loaded here.
	 */
	private void detectLogin() {
		SharedPreferences sp = getActivity().getSharedPreferences("login",
				Context.MODE_PRIVATE);
		boolean isLogin = sp.getBoolean("autologin", false);

		Log.e("islogin", "teh login is " + isLogin);
		if (isLogin) {
			String name = sp.getString("username", null);
			String pass = sp.getString("password", null);
			if (name != null && pass != null) {
				LoginTask l = new LoginTask();
				l.execute(name, pass);
			}

		}

	}

	/**
	 * Posts the stored credentials. When datas has no "error" key, it fills the shared User, keeps
	 * autologin on and chains GetUserInfo. A missing field raises JSONException, which stops the
	 * chain before User is marked logged in.
	 */
	class LoginTask extends AsyncTask<String, String, String> {
		JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", args[0]));
			params.add(new BasicNameValuePair("password", args[1]));
			params.add(new BasicNameValuePair("client", "android"));

			JSONParser mJSONParser = new JSONParser();
			// getting JSON string from URL
			json = mJSONParser.makeHttpRequest(
					"https://mall.example/mobile/index.php?act=login", "POST",
					params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("json", "login response received");
				try {
					boolean ishere = json.getJSONObject("datas").has("error");
					if (!ishere) {
						User user = User.getUser();
						JSONObject data = json.getJSONObject("datas");
						JSONObject datas = data.getJSONObject("member");
						String key = data.getString("key");
						String name = datas.getString("member_name");
						String point = datas.getString("member_points");
						String takeout_balance = datas
								.getString("available_predeposit");
						String phone = datas.getString("member_tel");
						user.setPoint(point);
						user.setPredepoint(takeout_balance);
						user.setMobile(phone);
						user.setName(name);
						user.setToken(key);
						user.setUid(datas.getString("member_id"));
						user.setLogin(true);

						// record user status
						SharedPreferences sp = getActivity()
								.getSharedPreferences("login",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("autologin", true);
						editor.commit();

						GetUserInfo gu = new GetUserInfo();
						gu.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								"");
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts the session token and copies the member_info fields into User. Only when member_info
	 * is present does it start MerchantAsyncTask, so the menu reloads with the logged-in token.
	 */
	class GetUserInfo extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			json = mJSONParser.makeHttpRequest(
					"http://mall.example/mobile/index.php?act=member_index",
					"POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				Log.e("OblatiaMembersPageFragment", "dthe json is " + json);
				try {
					JSONObject j = json.getJSONObject("datas");
					if (j.has("member_info")) {
						JSONObject j2 = j.getJSONObject("member_info");
						String head = j2.getString("avator");
						String point = j2.getString("point");
						String predepoint = j2.getString("predepoit");
						String fav = j2.getString("favorites");
						String daishouhuo = j2.getString("daishouhuo");
						String daipingjia = j2.getString("daipingjia");
						String extend_isuse = j2.getString("extend_isuse");
						String pointtoprod = j2.getString("pointtoprod");
						User.getUser().setHead(head);
						User.getUser().setPoint(point);
						User.getUser().setPredepoint(predepoint);
						User.getUser().setFav(fav);
						User.getUser().setdaishouhuo(daishouhuo);
						User.getUser().setdaipingjia(daipingjia);
						User.getUser().setextend_isuse(extend_isuse);
						User.getUser().sepointtoprode(pointtoprod);
						MerchantAsyncTask m = new MerchantAsyncTask();
						m.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts merchant_id and token, then parses the whole menu on the UI thread. It feeds
	 * dishClassList, dishList, detailDish, dishActivityList, mSendPrice, s_state and the section
	 * arrays.
	 */
	class MerchantAsyncTask extends MyAsyncTask {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("merchant_id",
					merchant_id));
			nameValuePairs.add(new BasicNameValuePair("key", User.getUser()
					.getToken()));
			JSONParser jp = new JSONParser();
			json = jp
					.makeHttpRequest(
							"https://mall.example/mobile/index.php?act=wm_merchant&op=merchantInfo",
							"POST", nameValuePairs);
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				try {
					// The lists are cleared before parsing starts. A JSONException part-way
					// through leaves them partly filled and the adapters not notified of the
					// change.
					dishClassList.clear();
					dishList.clear();
					dishActivityList.clear();
					JSONObject datas = json.getJSONObject("datas");
					if (datas.has("sendprice")) {
						mSendPrice = datas.getDouble("sendprice");
					}
					if (datas.has("activity_view")) {
						JSONArray activityArray = datas
								.getJSONArray("activity_view");
						if (activityArray.length() != 0) {
							// Every listed key must be present in each activity object, or
							// getString throws and the rest of the response is skipped.
							for (int i = 0; i < activityArray.length(); i++) {
								JSONObject activityObj = (JSONObject) activityArray
										.get(i);
								String limitMinimun = activityObj
										.getString("limit_minimun");
								String ruleId = activityObj
										.getString("rule_id");
								String ruleObj = activityObj
										.getString("rule_obj");
								String ruleType = activityObj
										.getString("rule_type");
								String limitStartTime = activityObj
										.getString("limit_start_time");
								String activityId = activityObj
										.getString("activity_id");
								String remark = activityObj.getString("remark");
								String limitMaximun = activityObj
										.getString("limit_maximun");
								String favorableLast = activityObj
										.getString("favorable_last");
								String favorableObj = activityObj
										.getString("favorable_obj");
								String favorableType = activityObj
										.getString("favorable_type");
								String priority = activityObj
										.getString("priority");
								String limitType = activityObj
										.getString("limit_type");
								String limitEndTime = activityObj
										.getString("limit_end_time");
								String addTime = activityObj
										.getString("add_time");
								String addUser = activityObj
										.getString("add_user");
								String merchantId = activityObj
										.getString("merchant_id");
								String openFlg = activityObj
										.getString("open_flg");
								String ruleName = activityObj
										.getString("rule_name");

								DishActivity dishActivity = new DishActivity();
								dishActivity.setActivityId(activityId);
								dishActivity.setRuleName(ruleName);
								dishActivity.setAddTime(addTime);
								dishActivity.setLimitEndTime(limitEndTime);
								dishActivity.setRuleId(ruleId);
								dishActivity.setRuleObj(ruleObj);
								dishActivity.setRuleType(ruleType);
								dishActivity.setLimitStartTime(limitStartTime);
								dishActivity.setRemark(remark);
								dishActivity.setLimitMaximun(limitMaximun);
								dishActivity.setLimitMinimun(limitMinimun);
								dishActivity.setFavorableLast(favorableLast);
								dishActivity.setFavorableObj(favorableObj);
								dishActivity.setFavorableType(favorableType);
								dishActivity.setPriority(priority);
								dishActivity.setLimitType(limitType);
								dishActivity.setLimitEndTime(limitEndTime);
								dishActivity.setAddTime(addTime);
								dishActivity.setAddUser(addUser);
								dishActivity.setMerchantId(merchantId);
								dishActivity.setOpenFlg(openFlg);

								dishActivityList.add(dishActivity);
							}
							dishActivityAdapter.notifyDataSetChanged();
						}
					}
					String notes = datas.getString("S_Notes");
					storeNotes.setText(notes);
					speakerText.setText(notes);
					String iscollect = datas.getString("iscollect");
					setCollect(iscollect);
					// The new state reaches the submit button only through getShopcartList's
					// updateShopState call further on.
					s_state = datas.getString("isclose");
					String S_Name = datas.getString("S_Name");
					setTitle(S_Name);

					// 分类
					JSONArray cacateArray = datas.getJSONArray("cpcate");
					for (int i = 0; i < cacateArray.length(); i++) {
						JSONObject classObject = (JSONObject) cacateArray
								.get(i);
						if (classObject.has("goodlist")) {
							JSONArray dishesArray = classObject
									.getJSONArray("goodlist");
							// Categories with an empty goodlist are dropped entirely, so they get
							// no section.
							if (dishesArray.length() != 0) {
								String gcId = classObject.getString("gc_id");
								String gcName = classObject.getString("gc_name");
								DishClass dishClass = new DishClass();
								dishClass.setId(gcId);
								dishClass.setName(gcName);
								List<Dish> dishNameList = new ArrayList<Dish>();
								if (classObject.has("goodlist")) {
									JSONArray dishesArray1 = classObject
											.getJSONArray("goodlist");
									for (int j = 0; j < dishesArray1.length(); j++) {
										JSONObject dishObject = (JSONObject) dishesArray1
												.get(j);

										String dishName = dishObject
												.getString("goods_name");
										String goods_name_hdtitle = null;
										if (dishObject.has("hdtitle")) {
											goods_name_hdtitle = dishObject
													.getString("hdtitle");
										}
										String hdPicType = null;
										if (dishObject.has("hdpictype")) {
											hdPicType = dishObject
													.getString("hdpictype");
										}
										String goodsSort = dishObject
												.getString("goods_sort");
										String dishCollect = dishObject
												.getString("goods_collect");

										String dishKeyword = dishObject
												.getString("goods_keywords");
										String goodsMarketprice = dishObject
												.getString("goods_marketprice");
										String if_seat = dishObject
												.getString("if_seat");
										String goods_image = dishObject
												.getString("goods_image");
										String goods_salenum = dishObject
												.getString("goods_salenum");
										String goods_click = dishObject
												.getString("goods_click");
										String goods_state = dishObject
												.getString("goods_state");
										String add_userid = dishObject
												.getString("add_userid");
										String slogan = dishObject
												.getString("slogan");
										String goods_timeout = dishObject
												.getString("goods_timeout");
										String goods_id = dishObject
												.getString("goods_id");
										String goods_describe = dishObject
												.getString("goods_describe");
										String if_takeout = dishObject
												.getString("if_takeout");
										String add_time = dishObject
												.getString("add_time");
										String evaluation_good_star = dishObject
												.getString("evaluation_good_star");
										String merchant_id = dishObject
												.getString("merchant_id");
										String goods_unit = dishObject
												.getString("goods_unit");
										String goods_price = dishObject
												.getString("goods_price");
										// When present, hdprice replaces goods_price, and totals
										// then use it.
										if (dishObject.has("hdprice")) {
											goods_price = dishObject
													.getString("hdprice");
										}
										String add_username = dishObject
												.getString("add_username");
										Dish d = new Dish();
										d.goods_id = goods_id;
										d.goods_name = dishName;
										d.goods_name_hdtitle = goods_name_hdtitle;
										d.hdPicType = hdPicType;
										d.gc_id = gcId;
										d.goods_click = goods_click;
										d.goods_collect = dishCollect;
										d.goods_describe = goods_describe;
										d.goods_image = goods_image;
										d.goods_keywords = dishKeyword;
										d.goods_marketprice = goodsMarketprice;
										d.goods_price = goods_price;
										d.goods_salenum = goods_salenum;
										d.goods_sort = goodsSort;
										d.goods_state = goods_state;
										d.goods_timeout = goods_timeout;
										d.goods_unit = goods_unit;
										d.add_time = goods_price;
										d.add_userid = add_userid;
										d.add_username = add_username;
										d.if_seat = if_seat;
										d.if_takeout = if_takeout;
										d.add_time = add_time;
										d.evaluation_good_star = evaluation_good_star;
										d.merchant_id = merchant_id;
										d.slogan = slogan;
										dishNameList.add(d);
									}
									dishList.addAll(dishNameList);
									detailDish.put(gcId, dishNameList);
								}
								dishClassList.add(dishClass);
							}
						}
					}
					if (dishClassList.size() > 0) {
						dishClassList.get(0).setChecked(true);

						// po[i] is the number of dishes in all earlier categories, that is, the
						// first dish index of category i. With categories of 3, 4 and 2 dishes,
						// gcsum runs 3, 7, 9 and po becomes {0,3,7}. The final total is not
						// stored.
						mFriend = new String[dishClassList.size()];
						po = new int[dishClassList.size()];
						po[0] = 0;
						int gcsum = 0;
						for (int i = 0; i < dishClassList.size(); i++) {
							DishClass dish = dishClassList.get(i);
							String name = dish.getName();
							mFriend[i] = name;
							String gcid = dish.getId();
							for (int j = 0; j < dishList.size(); j++) {
								Dish d = dishList.get(j);
								if (d.gc_id.equals(gcid)) {
									gcsum++;
								}
							}
							if (i < dishClassList.size() - 1) {
								po[i + 1] = gcsum;
							}
						}
						dishDetailAdapter.setSection(mFriend, po);
					}

					dishDetailAdapter.notifyDataSetChanged();
					classAdapter.notifyDataSetChanged();

					// Stored counts are reapplied only after dishList is rebuilt, and the category
					// jump runs last so that po is already filled.
					getShopcartList(dishList);
					doSearchOperation();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A null response is retried up to three times in total, using the shared loadsum
				// counter.
				if (loadsum < 3) {
					loadsum++;
					MerchantAsyncTask m = new MerchantAsyncTask();
					m.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				}
			}
		}
	}

	/**
	 * Arguments are goods_id, quantity and the cart position. Once datas parses as an object, the
	 * entry at that position is decremented and the bar refreshed.
	 */
	class editShopcartAsyncTask extends MyAsyncTask {

		private JSONObject json;
		private int shopposition;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			shopposition = Integer.parseInt(args[2]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("merchant_id",
					merchant_id));
			nameValuePairs.add(new BasicNameValuePair("goods_id", args[0]));
			nameValuePairs.add(new BasicNameValuePair("quantity", args[1]));
			nameValuePairs.add(new BasicNameValuePair("key", User.getUser()
					.getToken()));
			JSONParser jp = new JSONParser();
			json = jp
					.makeHttpRequest(
							"http://mall.example/mobile/index.php?act=wm_cart&op=cart_edit_quantity",
							"POST", nameValuePairs);
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				try {
					json.getJSONObject("datas");

					((Dish) dishShopcartList.get(shopposition)).DishNum--;
					int num = ((Dish) dishShopcartList.get(shopposition)).DishNum;
					dialog_num_shop.setText(num + "");
					if (num <= 0) {
						dialog_dish_reduce.setEnabled(false);
					}
					updateShopCart_internal();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Arguments are goods_id, quantity, the position and op. op selects increment ("1") or append
	 * ("0") in updateAddShopcart.
	 */
	class addShopcartAsyncTask extends MyAsyncTask {
		private JSONObject json;
		private int shopposition;
		private String op;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			shopposition = Integer.parseInt(args[2]);
			op = args[3];
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("merchant_id",
					merchant_id));
			nameValuePairs.add(new BasicNameValuePair("goods_id", args[0]));
			nameValuePairs.add(new BasicNameValuePair("quantity", args[1]));
			nameValuePairs.add(new BasicNameValuePair("key", User.getUser()
					.getToken()));
			JSONParser jp = new JSONParser();
			json = jp
					.makeHttpRequest(
							"http://mall.example/mobile/index.php?act=wm_cart&op=cart_add",
							"POST", nameValuePairs);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				updateAddShopcart(json, shopposition, op);
			}
		}
	}

	/**
	 * Arguments are goods_id and the cart position. On a string "1" the entry is removed only if
	 * the index is still within the cart. Any other string is shown as a toast, and non-string
	 * datas is ignored.
	 */
	class delShopcartAsyncTask extends MyAsyncTask {

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			position = Integer.parseInt(args[1]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("merchant_id",
					merchant_id));
			nameValuePairs.add(new BasicNameValuePair("goods_id", args[0]));
			nameValuePairs.add(new BasicNameValuePair("key", User.getUser()
					.getToken()));
			JSONParser jp = new JSONParser();
			json = jp
					.makeHttpRequest(
							"http://mall.example/mobile/index.php?act=wm_cart&op=cart_del",
							"POST", nameValuePairs);
			return null;
		}

		private JSONObject json;
		private int position;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				try {
					if (json.get("datas") instanceof String) {
						if ("1".equals(String.valueOf(json.get("datas")))) {
							if (dishShopcartList.size() > position) {
								dishShopcartList.remove(position);
								dialog_dish_reduce.setEnabled(false);
								dialog_num_shop.setText("0");
								updateShopCart_internal();
							}
						} else {
							Toast.makeText(getActivity(),
									(String) json.get("datas"),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clears the cart on the server. Only a string "1" clears the local list; any other string is
	 * shown as a toast.
	 */
	class clearShopcartAsyncTask extends MyAsyncTask {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("merchant_id",
					merchant_id));
			nameValuePairs.add(new BasicNameValuePair("key", User.getUser()
					.getToken()));
			JSONParser jp = new JSONParser();
			json = jp
					.makeHttpRequest(
							"http://mall.example/mobile/index.php?act=wm_cart&op=cart_del_all",
							"POST", nameValuePairs);
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				try {
					if (json.get("datas") instanceof String) {
						if ("1".equals(String.valueOf(json.get("datas")))) {
							dishShopcartList.clear();
							dishDetailAdapter.notifyDataSetInvalidated();
							updateShopcart();
						} else {
							Toast.makeText(getActivity(),
									(String) json.get("datas"),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replaces the cart with the server's list. allprice and goodsnum are read only so that
	 * getString throws when they are missing. DishNum comes from goods_num, and hdprice overrides
	 * goods_price.
	 */
	class getShopcartListAsyncTask extends MyAsyncTask {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("merchant_id",
					merchant_id));
			nameValuePairs.add(new BasicNameValuePair("key", User.getUser()
					.getToken()));
			JSONParser jp = new JSONParser();
			json = jp
					.makeHttpRequest(
							"http://mall.example/mobile/index.php?act=wm_cart&op=cart_list",
							"POST", nameValuePairs);
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				try {
					dishShopcartList.clear();
					JSONObject datas = json.getJSONObject("datas");
					datas.getString("allprice");
					datas.getString("goodsnum");
					if (datas.has("sendprice")) {
						mSendPrice = datas.getDouble("sendprice");
					}
					JSONArray cart_list = datas.getJSONArray("cart_list");
					for (int i = 0; i < cart_list.length(); i++) {
						JSONObject obj = cart_list.getJSONObject(i);
						Dish item = new Dish();
						item.buyer_id = obj.getString("buyer_id");
						item.goods_price = obj.getString("goods_price");
						if (obj.has("hdprice")) {
							item.goods_price = obj.getString("hdprice");
						}
						item.cart_id = obj.getString("cart_id");
						item.goods_num = obj.getString("goods_num");
						item.DishNum = Integer.parseInt(item.goods_num);
						item.goods_id = obj.getString("goods_id");
						item.merchant_name = obj.getString("merchant_name");
						item.goods_name = obj.getString("goods_name");
						item.goods_image = obj.getString("goods_image");
						item.merchant_id = obj.getString("merchant_id");
						item.gprice = obj.getString("gprice");

						dishShopcartList.add(item);
					}
					updateShopState();
					updateShopCart_internal();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Sends the whole cart as "goods_id|count" pairs joined by commas. Entries g7×2 and g9×1 give
	 * "g7|2,g9|1", and an empty cart sends an empty string.
	 */
	class getShopcartIdAsyncTask extends AsyncTask<String, String, String> {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			String goods_ids = "";
			if (dishShopcartList != null && dishShopcartList.size() > 0) {
				for (int i = 0; i < dishShopcartList.size(); i++) {
					Dish dish = dishShopcartList.get(i);
					if (i == 0) {
						goods_ids = dish.goods_id + "|" + dish.DishNum;
					} else {
						goods_ids = goods_ids + "," + dish.goods_id + "|"
								+ dish.DishNum;
					}
				}
			}
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("merchant_id",
					merchant_id));
			nameValuePairs.add(new BasicNameValuePair("key", User.getUser()
					.getToken()));
			nameValuePairs.add(new BasicNameValuePair("goods_ids", goods_ids));
			JSONParser jp = new JSONParser();
			json = jp
					.makeHttpRequest(
							"http://mall.example/mobile/index.php?act=wm_cart&op=do_cart",
							"POST", nameValuePairs);
			publishProgress();
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(String... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			if (json != null) {
				try {
					JSONObject datas = json.getJSONObject("datas");
					String state = datas.getString("state");
					if ("1".equals(state)) {
						// The i-th returned id goes to the i-th cart entry. The server must
						// therefore answer in the order sent, with no more ids than there are
						// entries.
						JSONArray cart_list = datas.getJSONArray("cart_id");
						if (cart_list.length() > 0) {
							for (int i = 0; i < cart_list.length(); i++) {
								String cart_id = cart_list.getJSONObject(i)
										.getString("cart_id");
								dishShopcartList.get(i).cart_id = cart_id;
							}
						}
						Intent i = new Intent(getActivity(),
								OrderCommitActivity.class);
						// The cart list itself, with its cart_ids now set, is what the order
						// screen receives.
						i.putExtra("cartList",
								(Serializable) dishShopcartList);
						startActivity(i);
					} else {
						String msg = datas.getString("msg");
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
