/*
 * Shows one dish from a list passed in the Intent and lets the user change its quantity. Per-goods
 * counts are kept in a SharedPreferences file named by the current user id and mirrored in
 * dishShopcartList, which backs the cart list adapter. Each quantity change writes the stored
 * count first, then adjusts the in-memory cart and calls updateShopCart_internal, which refreshes
 * the adapter, totals, item count and submit button. onCreate binds the detail views and then the
 * cart views; onStart rebuilds the cart from stored counts, so those views must already exist.
 * Submitting posts goods_id|count pairs, copies back cart ids, starts the order screen for a
 * result and clears the server cart when that screen reports "ok".
 */
package com.oblatia.quamenia.mystore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.Dish;
import com.oblatia.quamenia.entity.DishActivity;
import com.oblatia.quamenia.entity.DishClass;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.order.OrderCommitActivity;
import com.oblatia.quamenia.util.CommonUtil;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.quamenia.util.MyAsyncTask;
import com.oblatia.quamenia.util.MyImageLoader;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailInfoActivity extends OblatiaBaseActivity {
	private ImageButton mBack;
	private ImageView goodsImage;
	private TextView goodsName;
	private TextView goodsMonthPer;
	private TextView goodsPrice;
	private ImageView dishReduce;
	private TextView numShop;
	private TextView dialog_num_shop;
	private ImageView dishPlush;
	private TextView goodsIntroTx;
	private ImageView activityImage;
	private TextView activityTitle;
	/**
	 * The entry of dishList at shopposition; its goods_id decides whether a cart row change also
	 * updates numShop and dishReduce.
	 */
	private Dish dish;
	/**
	 * The in-memory cart, one entry per goods with a positive DishNum, shared by reference with
	 * mShopCartAdapter, so every change must be followed by notifyDataSetChanged (done in
	 * updateShopCart_internal). initShopcartLocal adds the dishList objects themselves, while
	 * updateAddShopcartLocal adds clones, so whether a DishNum change also shows in dishList
	 * depends on how the entry got in.
	 */
	private List<Dish> dishShopcartList = new ArrayList<Dish>();
	private List<Dish> dishList = new ArrayList<Dish>();
	private List<DishClass> dishClassList = new ArrayList<DishClass>();
	private List<DishActivity> dishActivityList = new ArrayList<DishActivity>();
	private DishDetailAdapter dishDetailAdapter;
	private DishActivityAdapter dishActivityAdapter;
	private ListView mActivityListView;
	private ImageView img_shop_cart;
	private LinearLayout ll_layout_shop_cart;
	private DragSortListView list_shop_cart;
	private ShopCartActivityAdapter mShopCartAdapter;
	/**
	 * Count of the shown dish as last read from the cart; goodsNumClear resets it to 0.
	 */
	private int shopNum;
	private int shopposition;
	private ViewGroup anim_mask_layout;
	private ImageView buyImg;
	private View ll_layout_price;
	private View ll_layout_food_count;
	private LinearLayout ll_include_foodList_dealInfo_real;
	private View include_takeout_merchant_rest;
	/**
	 * Order amount the cart total must reach before submit is enabled; read from the Intent and
	 * replaced by GetShopcarListAsyncTask when the server sends "sendprice".
	 */
	private double mSendPrice = 0;
	private TextView txt_empty_shopping_cart;
	private TextView txt_dealInfo_original_price;
	private TextView txt_dealInfo_submit;
	private TextView takeout_shopcart_cleanup;
	private TextView btnOK;
	private TextView txt_food_count;
	private ImageView shopCarIV;
	private ImageView img_shop_cart_up_list;
	private TextView txt_food_count_up_list;
	/**
	 * Merchant state string; "0" and "10" show the rest overlay and keep submit disabled, while
	 * null matches neither.
	 */
	private String s_state;
	/**
	 * Request code for OrderCommitActivity, matched again in onActivityResult.
	 */
	private static final int SUBMIT_CODE = 2020;
	private static final String URL = "https://mall.example/mobile/index.php?act=wm_merchant&op=merchantInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goods_detail);
		// initData must run first because initView reads dish; initShopcart binds the cart views
		// that onStart and every update method use.
		initData();
		initView();
		initShopcart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate and again each time the screen returns to the foreground, so the
		// cart is rebuilt from stored counts every time, including after the order screen closes.
		initShopcartLocal(dishList);
	}

	/**
	 * Rebuilds the cart from stored counts. For each dish in the list, a stored count above 0 is
	 * copied into DishNum and that dish object is added. For example, with stored {"12":2} and
	 * dishList ids 12 and 15, the cart holds only id 12 with DishNum 2, and the shown dish's count
	 * then drives the plus/minus controls.
	 */
	private void initShopcartLocal(List<Dish> dishList) {
		// Cleared first so repeated onStart calls do not stack duplicate entries.
		dishShopcartList.clear();
		SharedPreferences sp = getSharedPreferences(User.getUser().getId(),
				MODE_PRIVATE);
		// With an empty dishList nothing runs, not even the refresh of the cart views.
		if (dishList.size() > 0) {
			for (int i = 0; i < dishList.size(); i++) {
				Dish dish = dishList.get(i);
				int goodsId_sum = sp.getInt(dish.goods_id, 0);
				if (goodsId_sum > 0) {
					dish.DishNum = goodsId_sum;
					if (!dishShopcartList.contains(dish)) {
						dishShopcartList.add(dish);
					}
				}
			}
			// If the shown dish is not in the cart, shopNum keeps whatever value it had before.
			for (Dish d : dishShopcartList) {
				if (this.dish.goods_id.equals(d.goods_id)) {
					shopNum = d.DishNum;
				}
			}
			// A count of 0 leaves numShop and dishReduce in whatever visibility they already had.
			if (shopNum > 0) {
				numShop.setVisibility(View.VISIBLE);
				numShop.setText(shopNum + "");
				dishReduce.setVisibility(View.VISIBLE);
			}
			updateShopState();
			updateShopCart_internal();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requires a serializable "dishList" extra and an in-range "position" extra; a missing list,
	 * missing extras or bad index throws here. "sendprice" defaults to 0, which means no minimum.
	 */
	private void initData() {
		Intent i = getIntent();
		dishList = (List<Dish>) i.getSerializableExtra("dishList");
		shopposition = i.getExtras().getInt("position");
		dish = dishList.get(shopposition);
		s_state = i.getStringExtra("s_state");
		mSendPrice = i.getDoubleExtra("sendprice", 0);
	}

	private void initView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shopCarIV = (ImageView) findViewById(R.id.img_shop_cart);
		// Disabled until the cart has items; it shares its view id with img_shop_cart, which
		// updateShopcart enables.
		shopCarIV.setEnabled(false);

		goodsImage = (ImageView) findViewById(R.id.goods_image);
		MyImageLoader.displayImage(dish.goods_image, goodsImage);
		goodsName = (TextView) findViewById(R.id.goods_name);
		goodsName.setText(dish.goods_name);
		goodsMonthPer = (TextView) findViewById(R.id.goods_month_per);
		String monthPer = this.getResources().getString(R.string.month_per);
		// month_per is a format string that receives goods_salenum.
		goodsMonthPer.setText(String.format(monthPer, dish.goods_salenum));
		goodsPrice = (TextView) findViewById(R.id.goods_price);
		goodsPrice.setText(this.getResources().getString(
				R.string.takeout_money_symbol)
				+ dish.goods_price);
		dishReduce = (ImageView) findViewById(R.id.dish_reduce);
		numShop = (TextView) findViewById(R.id.num_shop_tx);
		dishPlush = (ImageView) findViewById(R.id.dish_plush);
		dishPlush.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addToShopCart(v, shopposition);
			}
		});
		dishReduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFromShopCart(v, shopposition);
			}
		});
		goodsIntroTx = (TextView) findViewById(R.id.goods_intro_tx);
		goodsIntroTx.setText(dish.goods_describe);
		activityImage = (ImageView) findViewById(R.id.activity_image);
		activityTitle = (TextView) findViewById(R.id.activity_title);
		// hdPicType picks the promotion badge. Null hides it, and an unrecognised non-null value
		// leaves the view visible with its layout drawable.
		String hdPicType = dish.hdPicType;
		String hdTitle = dish.goods_name_hdtitle;
		if (hdPicType == null) {
			activityImage.setVisibility(View.GONE);
		} else {
			if ("seckill".equals(hdPicType)) {
				activityImage.setImageResource(R.drawable.active_miao);
			} else if ("goods_satisfy".equals(hdPicType)) {
				activityImage.setImageResource(R.drawable.takeout_active_man);
			} else if ("quantity".equals(hdPicType)) {
				activityImage.setImageResource(R.drawable.takeout_active_zhe);
			}
		}
		if (hdTitle == null) {
			activityTitle.setVisibility(View.GONE);
		} else {
			activityTitle.setText(hdTitle);
		}
	}

	/**
	 * 清除本地购物车Sharedpreference
	 */
	public void clearShopcartLocal() {
		// Removes every key in this user's preference file, then empties the in-memory cart.
		// numShop is set to "0" but its visibility and dishReduce are left unchanged.
		SharedPreferences sp = getSharedPreferences(User.getUser().getId(),
				MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.clear();
		ed.commit();
		numShop.setText("0");
		dishShopcartList.clear();
		updateShopcart();
	}

	/**
	 * 从购物车减少商品
	 * 
	 * @param v
	 * @param position
	 */
	public void removeFromShopCart(View v, int position) {
		// position indexes dishList. The stored count is decremented and clamped at 0 (stored 0
		// stays 0 and is written back as 0), which initShopcartLocal then skips.
		String goods_id = dishList.get(position).goods_id;
		SharedPreferences sp = getSharedPreferences(User.getUser().getId(),
				MODE_PRIVATE);
		Editor ed = sp.edit();
		int goodsId_sum = sp.getInt(goods_id, 0);
		goodsId_sum -= 1;
		if (goodsId_sum < 0) {
			goodsId_sum = 0;
		}
		ed.putInt(goods_id, goodsId_sum);
		ed.commit();
		updateReduceShopcartLocal(position);
	}

	/**
	 * 添加商品到购物车
	 * 
	 * @param v
	 * @param position
	 */
	public void addToShopCart(View v, int position) {
		// The fly-to-cart animation starts before the count is stored; for example, a stored 2
		// becomes 3 and 3 is passed on as the new total.
		String goods_id = dishList.get(position).goods_id;
		startAddAnimation(v);
		SharedPreferences sp = getSharedPreferences(User.getUser().getId(),
				MODE_PRIVATE);
		Editor ed = sp.edit();
		int goodsId_sum = sp.getInt(goods_id, 0);
		goodsId_sum += 1;
		ed.putInt(goods_id, goodsId_sum);
		ed.commit();
		updateAddShopcartLocal(goodsId_sum, position);
	}

	private void updateAddShopcartLocal(int goodsId_sum, int position) {
		// On a first add, the dishList entry takes the stored total and a clone goes into the
		// cart, so later cart edits leave dishList untouched. Otherwise the existing entry is
		// incremented by one instead of being set from storage, so both stay equal only while they
		// started equal.
		int poi = getPositionOnShopcartList(dishList.get(position).goods_id);// 购物车列表中位置
		if (poi < 0) {// 第一次添加
			dishList.get(position).DishNum = goodsId_sum;
			dishShopcartList.add(dishList.get(position).Clone());
		} else {
			dishShopcartList.get(poi).DishNum += 1;
		}
		dishReduce.setEnabled(true);
		numShop.setText(goodsId_sum + "");
		numShop.setVisibility(View.VISIBLE);
		dishReduce.setVisibility(View.VISIBLE);
		updateShopCart_internal();
	}

	/**
	 * Linear search by goods_id that returns the first matching index, or -1 when the goods is not
	 * in the cart.
	 */
	private int getPositionOnShopcartList(String goods_id) {
		if (dishShopcartList.size() > 0) {
			for (int i = 0; i < dishShopcartList.size(); i++) {
				if (goods_id.equals(dishShopcartList.get(i).goods_id))
					return i;// 购物车列表中此商品的位置
			}
		}
		return -1;
	}

	private void updateReduceShopcartLocal(int position) {
		// Decrements the cart entry of the shown goods. A count above 1 drops by one, and a count
		// of 1 removes the row and shows "0". When the cart is empty, nothing in memory or on
		// screen changes.
		int poi = getPositionOnShopcartList(dishList.get(position).goods_id);// 购物车列表中位置
		if (dishShopcartList.size() != 0) {
			if (dishShopcartList.get(poi).DishNum > 1) {
				dishShopcartList.get(poi).DishNum -= 1;
				int num = dishShopcartList.get(poi).DishNum;
				numShop.setText(num + "");
				if (num <= 0) {
					dishReduce.setEnabled(false);
				}
			} else {
				dishShopcartList.remove(poi);
				dishReduce.setEnabled(false);
				numShop.setText("0");
			}
			updateShopCart_internal();
		}

	}

	/**
	 * 点击加号后的加一动画
	 * 
	 * @param v
	 */
	public void startAddAnimation(View v) {
		// The bubble starts at the window coordinates of the tapped plus button.
		int[] start_location = new int[2];
		v.getLocationInWindow(start_location);
		buyImg = new ImageView(this);
		buyImg.setImageResource(R.drawable.takeout_bubble);
		setAnim(buyImg, start_location);
	}

	private void setAnim(final View v, int[] start_location) {
		// A new overlay layer is created on every tap; earlier layers are removed only by their
		// own animation's end listener.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];// 购物车的坐标
		img_shop_cart.getLocationInWindow(end_location);

		// X moves the bubble to 40 px from the window's left edge whatever its start; for example,
		// a start x of 600 gives endX -560. Y moves it down or up to the cart icon's top.
		int endX = 0 - start_location[0] + 40;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标

		// X is linear while Y accelerates, so the two combine into a curved drop toward the cart.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		// false keeps each child's own interpolator instead of one shared by the set.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// The 300 ms set on the set applies to both translations.
		set.setDuration(300);// 动画的执代时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 动画开始时显示
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画结束后消失
				v.setVisibility(View.GONE);
				// the layer that createAnimLayout added leaves the window with its image
				((ViewGroup) v.getRootView()).removeView((View) v.getParent());
			}
		});

	}

	/**
	 * @Description: 创建动画层
	 * @return 动画层
	 */
	private ViewGroup createAnimLayout() {
		// Adds a full-window transparent LinearLayout on top of the decor view, so margins inside
		// it match window coordinates from getLocationInWindow.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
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
	 * 按起始坐标设置动画视图在动画层中的位置
	 * 
	 * @param vg
	 * @param view
	 * @param location
	 * @return
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// Window coordinates become the margins, so inside the full-window layer the bubble
		// appears exactly over the tapped button; the same view is returned.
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

	private void goodsNumClear() {
		// INVISIBLE keeps the controls' layout space; numShop's text is not reset here.
		shopNum = 0;
		dishReduce.setVisibility(View.INVISIBLE);
		numShop.setVisibility(View.INVISIBLE);
	}

	private void initShopcart() {
		include_takeout_merchant_rest = findViewById(R.id.include_takeout_merchant_rest);
		// Overlay shown at start for states "0" and "10"; touching it anywhere or pressing OK
		// hides it.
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
		btnOK = (TextView) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				include_takeout_merchant_rest.setVisibility(View.GONE);

			}
		});
		ll_include_foodList_dealInfo_real = (LinearLayout) findViewById(R.id.include_foodList_dealInfo_real);
		// Consumes every touch so taps on the bottom bar don't fall through to views beneath it.
		ll_include_foodList_dealInfo_real.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		txt_dealInfo_original_price = (TextView) findViewById(R.id.txt_dealInfo_original_price);
		txt_empty_shopping_cart = (TextView) findViewById(R.id.txt_empty_shopping_cart);
		txt_empty_shopping_cart.setVisibility(View.VISIBLE);

		txt_dealInfo_submit = (TextView) findViewById(R.id.txt_dealInfo_submit);
		if ("0".equals(s_state) || "10".equals(s_state)) {
			txt_dealInfo_submit.setText(R.string.merchant_xxz);
			txt_dealInfo_submit.setEnabled(false);
		}
		txt_dealInfo_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap starts the task that collects cart ids and then opens the order screen.
				CommonUtil.disabledView(v);
				new getShopcartIdAsyncTask().execute();
			}
		});
		ll_layout_price = findViewById(R.id.layout_price);
		takeout_shopcart_cleanup = (TextView) findViewById(R.id.cleanupshopcart);
		takeout_shopcart_cleanup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearShopcartLocal();
			}
		});
		ll_layout_shop_cart = (LinearLayout) findViewById(R.id.layout_shop_cart);
		// Touching the expanded cart area collapses it back to the count bar. ll_layout_food_count
		// is assigned further down, which works because listeners read the field only when
		// touched, after initShopcart returns.
		ll_layout_shop_cart.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_layout_food_count.setVisibility(View.VISIBLE);
				ll_layout_shop_cart.setVisibility(View.GONE);
				return true;
			}
		});

		img_shop_cart_up_list = (ImageView) findViewById(R.id.img_shop_cart_up_list);
		img_shop_cart_up_list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_layout_food_count.setVisibility(View.VISIBLE);
				ll_layout_shop_cart.setVisibility(View.GONE);
			}
		});
		txt_food_count_up_list = (TextView) findViewById(R.id.txt_food_count_up_list);
		list_shop_cart = (DragSortListView) findViewById(R.id.list_shop_cart);
		// Rows in the cart list cannot be dragged.
		list_shop_cart.setDragEnabled(false);
		mShopCartAdapter = new ShopCartActivityAdapter(this, dishShopcartList,
				this);
		list_shop_cart.setAdapter(mShopCartAdapter);

		ll_layout_food_count = findViewById(R.id.layout_food_count);
		img_shop_cart = (ImageView) findViewById(R.id.img_shop_cart);
		// Opens the expanded cart list; stays disabled until updateShopcart finds items.
		img_shop_cart.setEnabled(false);
		img_shop_cart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ll_layout_food_count.setVisibility(View.GONE);
				ll_layout_shop_cart.setVisibility(View.VISIBLE);
			}
		});
		txt_food_count = (TextView) findViewById(R.id.txt_food_count);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Needs a non-null data Intent with extras when the result is OK. Only the server cart is
		// cleared here, and the stored counts are kept.
		if (requestCode == SUBMIT_CODE && resultCode == RESULT_OK) {
			String result = (String) data.getExtras().get("key");
			if ("ok".equals(result)) {
				new ClearShopcartAsyncTask().execute();
			}
		}
	}

	/**
	 * 将商品加入到购物车dialog内部
	 * 
	 * @param v
	 * @param position
	 */
	@SuppressLint("NewApi")
	public void addShopCart(View v, int position) {
		// Called with a position in dishShopcartList, not dishList. The stored count and DishNum
		// both rise by one, and the detail counter follows only when the row is the shown dish.
		String goods_id = dishShopcartList.get(position).goods_id;
		SharedPreferences sp = getSharedPreferences(User.getUser().getId(),
				MODE_PRIVATE);
		Editor ed = sp.edit();
		int goodsId_sum = sp.getInt(goods_id, 0);
		goodsId_sum += 1;
		ed.putInt(goods_id, goodsId_sum);
		ed.commit();

		dishShopcartList.get(position).DishNum += 1;
		if (dishShopcartList.get(position).goods_id.equals(dish.goods_id)) {
			numShop.setText(goodsId_sum + "");
		}
		updateShopCart_internal();
	}

	public void removeShopCart(View v, int position) {
		// Stored count is decremented with a floor at 0. A row with DishNum 1 is removed, and when
		// that row is the shown dish the minus button is disabled and the counter reads "0",
		// though both stay visible.
		String goods_id = dishShopcartList.get(position).goods_id;
		SharedPreferences sp = getSharedPreferences(User.getUser().getId(),
				MODE_PRIVATE);
		Editor ed = sp.edit();
		int goodsId_sum = sp.getInt(goods_id, 0);
		goodsId_sum -= 1;
		if (goodsId_sum < 0) {
			goodsId_sum = 0;
		}
		ed.putInt(goods_id, goodsId_sum);
		ed.commit();

		if (dishShopcartList.size() != 0) {
			if (dishShopcartList.get(position).DishNum > 1) {
				dishShopcartList.get(position).DishNum -= 1;
				int num = dishShopcartList.get(position).DishNum;
				if (dishShopcartList.get(position).goods_id
						.equals(dish.goods_id)) {
					numShop.setText(num + "");
					if (num <= 0) {
						dishReduce.setEnabled(false);
					}
				}
			} else {
				if (dishShopcartList.get(position).goods_id
						.equals(dish.goods_id)) {
					dishReduce.setEnabled(false);
					numShop.setText("0");
				}
				dishShopcartList.remove(position);
			}
			updateShopCart_internal();
		}

	}

	/**
	 * Handles a cart_add reply. The string "1" in datas means success: op "1" adds one to the cart
	 * row at shopposition, and op "0" appends a clone of dishList at that index with a count shown
	 * as 1. An object datas with state "0" shows its msg. Any other reply changes nothing, and
	 * JSON errors are only logged.
	 */
	private void updateAddShopcart(JSONObject json, int shopposition, String op) {
		try {
			if (json.get("datas") instanceof String) {
				if ("1".equals(String.valueOf(json.get("datas")))) {
					if ("1".equals(op)) {
						dishShopcartList.get(shopposition).DishNum += 1;
						int num = dishShopcartList.get(shopposition).DishNum;
						shopNum = num;
						dishReduce.setVisibility(View.VISIBLE);
						numShop.setVisibility(View.VISIBLE);
						numShop.setText(shopNum + "");
					} else if ("0".equals(op)) {
						dishShopcartList.add(dishList.get(shopposition).Clone());// 添加一个克隆的Dish对象，更改shopcartList不影响dishList
						int num = 1;
						dishReduce.setVisibility(View.VISIBLE);
						numShop.setVisibility(View.VISIBLE);
						numShop.setText(num + "");
					}
					updateShopCart_internal();
				}
			} else if (json.get("datas") instanceof JSONObject) {
				JSONObject datas = json.getJSONObject("datas");
				if ("0".equalsIgnoreCase(datas.getString("state"))) {
					Toast.makeText(this, String.valueOf(datas.get("msg")),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets submit from the gap to the order amount. For example, mSendPrice 20 and total 12.5 show
	 * a remaining 7.50 and disable submit, while a zero gap with a non-empty cart enables it. Zero
	 * gap with an empty cart leaves the button as it was.
	 */
	private void updateShopState() {
		if ("0".equals(s_state) || "10".equals(s_state)) {
			include_takeout_merchant_rest.setVisibility(View.VISIBLE);
		} else {
			include_takeout_merchant_rest.setVisibility(View.GONE);
		}
		DecimalFormat format = new DecimalFormat("0.00");
		// BigDecimal built from a double compares the exact binary value, so only a gap of exactly
		// 0 counts as reached.
		BigDecimal data1 = new BigDecimal(getRealTotalPrice());
		BigDecimal data2 = new BigDecimal(0);
		if (!"0".equals(s_state) && !"10".equals(s_state)) {
			if (data1.compareTo(data2) != 0) {
				txt_dealInfo_submit.setText(getResources().getString(
						R.string.takeout_shopcart_remain_price,
						format.format(getRealTotalPrice())));
				txt_dealInfo_submit.setEnabled(false);
			} else if (dishShopcartList.size() > 0) {
				txt_dealInfo_submit.setText(R.string.takeout_dealInfo_submit);
				txt_dealInfo_submit.setEnabled(true);

			}
		} else {
			txt_dealInfo_submit.setText(R.string.merchant_xxz);
			txt_dealInfo_submit.setEnabled(false);
		}
	}

	private void updateShopCart_internal() {
		mShopCartAdapter.notifyDataSetChanged();
		updateShopcart();
	}

	/**
	 * Toggles views on cart emptiness, then calls updateShopState, whose submit state overrides
	 * the one set here. That is how state "10" ends up disabled even though only "0" is checked
	 * below.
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
		// Totals are formatted to two decimals. The item count is the sum of DishNum, for example
		// rows of 2 and 3 show 5.
		txt_dealInfo_original_price.setText(format.format(calTotalPrice()));
		txt_food_count.setText(calShopcartCount() + "");
		txt_food_count_up_list.setText(calShopcartCount() + "");
	}

	private int calShopcartCount() {
		int total = 0;
		for (int i = 0; i < dishShopcartList.size(); i++) {
			total += dishShopcartList.get(i).DishNum;
		}
		return total;
	}

	/**
	 * Returns mSendPrice minus the total only when mSendPrice is strictly larger, because the two
	 * comparisons together mean greater than. For example, 20 against 20 or 15 against 20 gives 0,
	 * while 20 against 12.5 gives 7.5.
	 */
	private double getRealTotalPrice() {
		double totalPrcie = calTotalPrice();
		BigDecimal data1 = new BigDecimal(mSendPrice);
		BigDecimal data2 = new BigDecimal(totalPrcie);
		if ((data1.compareTo(data2) >= 0) && (data1.compareTo(data2) != 0)) {
			return mSendPrice - totalPrcie;
		}
		return 0;

	}

	/**
	 * Sums DishNum times the parsed goods_price in double arithmetic; for example, 2 × "9.90" + 1
	 * × "5" ≈ 24.8. A non-numeric price throws NumberFormatException.
	 */
	private double calTotalPrice() {
		double totalMoney = 0;
		for (int i = 0; i < dishShopcartList.size(); i++) {
			totalMoney += dishShopcartList.get(i).DishNum
					* Double.parseDouble(dishShopcartList.get(i).goods_price);
		}
		return totalMoney;
	}

	/**
	 * Expects args goods_id, quantity, position and op. The request runs off the UI thread, and
	 * fields written there are read in onPostExecute on the UI thread; a null reply does nothing.
	 */
	class AddShopcartAsyncTask extends MyAsyncTask {
		private int shopposition;
		private JSONObject json;
		private String op;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			shopposition = Integer.parseInt(args[2]);
			op = args[3];
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("merchant_id", dish.merchant_id));
			params.add(new BasicNameValuePair("goods_id", args[0]));
			params.add(new BasicNameValuePair("quantity", args[1]));
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			JSONParser jsonParser = new JSONParser();
			String CART_ADD_URL = "http://mall.example/mobile/index.php?act=wm_cart&op=cart_add";
			json = jsonParser.makeHttpRequest(CART_ADD_URL, "POST", params);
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
	 * Expects args goods_id, quantity and position.
	 */
	class EditShopcartAsyncTask extends MyAsyncTask {
		private JSONObject json;
		private int shopposition;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			shopposition = Integer.parseInt(args[2]);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("merchant_id", dish.merchant_id));
			params.add(new BasicNameValuePair("goods_id", args[0]));
			params.add(new BasicNameValuePair("quantity", args[1]));
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			JSONParser jsonParser = new JSONParser();
			String CART_ADD_URL = "http://mall.example/mobile/index.php?act=wm_cart&op=cart_edit_quantity";
			json = jsonParser.makeHttpRequest(CART_ADD_URL, "POST", params);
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
					// Throws JSONException unless datas is an object, so the decrement below runs
					// only for an object reply; the object itself is ignored.
					json.getJSONObject("datas");
					dishShopcartList.get(shopposition).DishNum -= 1;
					int num = dishShopcartList.get(shopposition).DishNum;
					shopNum = num;
					numShop.setText(shopNum + "");
					// Hides the detail controls once the row's count reaches 0, though the row
					// stays in the cart.
					if (num <= 0) {
						goodsNumClear();
					}
					updateShopCart_internal();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Expects args goods_id and position; the row is removed only if the position is still inside
	 * the current cart.
	 */
	class DelShopcartAsyncTask extends MyAsyncTask {
		private JSONObject json;
		private int position;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			position = Integer.parseInt(args[1]);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("merchant_id", dish.merchant_id));
			params.add(new BasicNameValuePair("goods_id", args[0]));
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			JSONParser jsonParser = new JSONParser();
			String CART_DEL_URL = "http://mall.example/mobile/index.php?act=wm_cart&op=cart_del";
			json = jsonParser.makeHttpRequest(CART_DEL_URL, "POST", params);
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
							if (dishShopcartList.size() > position) {
								dishShopcartList.remove(position);
								updateShopCart_internal();
								goodsNumClear();
							}
						} else {
							Toast.makeText(GoodsDetailInfoActivity.this,
									String.valueOf(json.get("datas")),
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
	 * On the string "1" the cart empties and the detail controls are hidden. Other strings are
	 * shown as a toast, and an object datas changes nothing.
	 */
	class ClearShopcartAsyncTask extends MyAsyncTask {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("merchant_id", dish.merchant_id));
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			JSONParser jsonParser = new JSONParser();
			String CART_CLEAR_URL = "http://mall.example/mobile/index.php?act=wm_cart&op=cart_del_all";
			json = jsonParser.makeHttpRequest(CART_CLEAR_URL, "POST", params);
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
							updateShopcart();
							goodsNumClear();
						} else {
							Toast.makeText(GoodsDetailInfoActivity.this,
									String.valueOf(json.get("datas")),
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
	 * Replaces the in-memory cart with the server's rows, using hdprice over goods_price when
	 * present.
	 */
	class GetShopcarListAsyncTask extends MyAsyncTask {
		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("merchant_id", dish.merchant_id));
			params.add(new BasicNameValuePair("key", User.getUser().getToken()));
			JSONParser jsonParser = new JSONParser();
			String CART_LIST_URL = "http://mall.example/mobile/index.php?act=wm_cart&op=cart_list";
			json = jsonParser.makeHttpRequest(CART_LIST_URL, "POST", params);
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
					// Cleared before parsing, so a missing key (including allprice or goodsnum,
					// which are read only here) aborts the update with the cart already empty.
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
						// goods_num must be an integer string or parseInt throws
						// NumberFormatException, which this catch does not cover.
						item.DishNum = Integer.parseInt(item.goods_num);
						item.goods_id = obj.getString("goods_id");
						item.merchant_name = obj.getString("merchant_name");
						item.goods_name = obj.getString("goods_name");
						item.goods_image = obj.getString("goods_image");
						item.merchant_id = obj.getString("merchant_id");
						item.gprice = obj.getString("gprice");
						dishShopcartList.add(item);
					}
					for (Dish d : dishShopcartList) {
						if (dish.goods_id.equals(d.goods_id)) {
							shopNum = d.DishNum;
						}
					}
					if (shopNum > 0) {
						shopNum = dishShopcartList.get(shopposition).DishNum;
						numShop.setVisibility(View.VISIBLE);
						numShop.setText(shopNum + "");
						dishReduce.setVisibility(View.VISIBLE);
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
	 * Builds goods_ids as comma-separated id|count pairs; for example, ids 12 (2) and 15 (1) give
	 * "12|2,15|1", and an empty cart sends "". The loop variable dish shadows the field only
	 * inside the loop, so merchant_id comes from the shown dish.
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
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("merchant_id", dish.merchant_id));
			param.add(new BasicNameValuePair("key", User.getUser().getToken()));
			param.add(new BasicNameValuePair("goods_ids", goods_ids));
			JSONParser jsonParser = new JSONParser();
			String CART_NEXT_URL = "http://mall.example/mobile/index.php?act=wm_cart&op=do_cart";
			json = jsonParser.makeHttpRequest(CART_NEXT_URL, "POST", param);
			// With no values, this only triggers the empty onProgressUpdate on the UI thread.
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
						// Returned cart ids are copied into cart rows by index, so the server's
						// order must match dishShopcartList's order and length.
						JSONArray cart_list = datas.getJSONArray("cart_id");
						if (cart_list.length() > 0) {
							for (int i = 0; i < cart_list.length(); i++) {
								JSONObject obj = cart_list.getJSONObject(i);
								String cart_id = obj.getString("cart_id");
								dishShopcartList.get(i).cart_id = cart_id;
							}
						}
						Intent i = new Intent(GoodsDetailInfoActivity.this,
								OrderCommitActivity.class);
						i.putExtra("cartList", (Serializable) dishShopcartList);
						// The order screen gets the cart list and reports back through
						// onActivityResult with SUBMIT_CODE.
						startActivityForResult(i, SUBMIT_CODE);
					} else {
						String msg = datas.getString("msg");
						Toast.makeText(GoodsDetailInfoActivity.this, msg,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
