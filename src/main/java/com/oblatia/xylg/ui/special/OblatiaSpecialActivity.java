/*
 * Shows one special-offer page: a header image and groups of goods fetched from the server for the
 * special id given in the starting intent. onCreate binds the views and the adapter over
 * mDataList, reads the id and title from the intent, and wires the floating cart and back-to-top
 * buttons. Each onResume refreshes the cart badge from ActivityHolder.num and starts
 * GetSpecialList, whose onPostExecute rebuilds mDataList on the UI thread and notifies the
 * adapter. The public startAddAnimation flies a snapshot of an image toward the cart on a
 * temporary overlay layer, then updates the badge.
 */
package com.oblatia.xylg.ui.special;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markmao.pullscrollview.ui.widget.StretchScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblatia.xylg.R;
import com.oblatia.xylg.adapter.SpecialItemGroupAdapter;
import com.oblatia.xylg.common.Constant;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.entity.SpeMainItem;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.view.BadgeView;
import com.oblatia.xylg.ui.view.MyListView;
import com.oblatia.xylg.utils.ActivityHolder;
import com.oblatia.xylg.utils.MyAsyncTask;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题活动
 *
 */
public class OblatiaSpecialActivity extends OblatiaBaseActivity {
	
	/**
	 * The special id in mGoodsId is appended to this prefix when each request is made.
	 */
	private static String url = "http://shop.example/mobile/?act=special&op=special&special_id=";
	
	/**
	 * Starts as the intent's "title" extra; if that is null, the first goods group's title fills
	 * it once data arrives.
	 */
	private String mTilteText;
	
	private String mGoodsId;
	
	private StretchScrollView specialscroll;
	private MyListView mListView;//专题列表
	
	private SpecialItemGroupAdapter mSpecialItemGroupAdapter;//专题适配器
	/**
	 * Shared with the adapter, so it must be changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	private List<SpeMainItem> mDataList = new ArrayList<SpeMainItem>();
	
	private ImageView mImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_special);
		
		specialscroll = (StretchScrollView) findViewById(R.id.specialscroll);
		mImage = (ImageView) findViewById(R.id.image);
		mListView = (MyListView) findViewById(R.id.gridlist);
		
		mImage = (ImageView) findViewById(R.id.image);
		mBackButton = (ImageButton) findViewById(R.id.back);
		
		mSpecialItemGroupAdapter = new SpecialItemGroupAdapter(this, mDataList);
		// false tells the shared adapter it is not drawing the home screen.
		mSpecialItemGroupAdapter.setHome(false);
		mListView.setAdapter(mSpecialItemGroupAdapter);
		
		/**
		 * 标题
		 */
		setHeader();
		/**
		 * 购物车
		 */
		initFloatView();

	}
	/**
	 * 设置标题名
	 */
	private void setHeader() {
		Intent intent = getIntent();
		// getExtras() must be non-null here, so this activity needs both extras in its starting
		// intent; a missing "title" only yields null text until the fetch supplies one.
		mGoodsId = intent.getExtras().getString("id");
		mTilteText = intent.getExtras().getString("title");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mTilteText);
	}
	private ImageView shopCart, shopGoTop;//购物车,回到顶部的按钮
	private BadgeView buyNumView;// 购物车上的数量
	/**
	 * 初始化浮动层
	 */
	private void initFloatView() {
		shopCart = (ImageView) findViewById(R.id.shopping_img_cart);// 获取购物车控件
		buyNumView = new BadgeView(this, shopCart); // 创建一个BadgeView对象，view为你需要显示提示的控件
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackgroundColor(Color.RED);
		buyNumView.setTextSize(12f);
		shopGoTop = (ImageView) findViewById(R.id.shopping_img_gotop);// 获得回到顶部的控件,
		shopGoTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The outer stretch scroll view and the inner list scroll separately, so both are
				// reset to reach the top.
				specialscroll.smoothScrollTo(0, 0);
				mListView.smoothScrollToPosition(0);
			}
		});

		shopCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 点击购物车按钮，则进入到购物车界面(包括登录请按钮,清空购物车)
				if (User.getUser().isLogin()) {//登录
					Intent i = new Intent(OblatiaSpecialActivity.this, OblatiaHomeActivity.class);
					Bundle b = new Bundle();
					// The home activity reads "tabid" to choose its opening tab, which the comment
					// above says is the cart page.
					b.putInt("tabid", 3);
					i.putExtras(b);
					startActivity(i);
				} else {// 没登录
					Intent i = new Intent(OblatiaSpecialActivity.this, OblatiaMembersLoginActivity.class);
					Bundle b = new Bundle();
					// "isHome" is passed so the login screen knows how it was opened.
					b.putBoolean("isHome", true);
					i.putExtras(b);
					startActivity(i);
				}
			}
		});
	}
	/**
	 * 加载时设置购物车数量并初始化专题列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//设置购物车数量
		if (!"".equals(ActivityHolder.num) && ActivityHolder.num != null) {///当数量为空时隐藏购物车数量图标
            if(!"null".equals(ActivityHolder.num)){
                if (Integer.parseInt(ActivityHolder.num) > 0) {
                    buyNumView.setText(ActivityHolder.num);
                    buyNumView.show();
                } else {
                    buyNumView.hide();
                }
            } else {
                buyNumView.hide();
            }
        } else {
        		buyNumView.hide();
        }
		// The list is re-fetched on every resume, not only on first creation.
		initSpecialList();
	}
	
	private void initSpecialList() {
		GetSpecialList g = new GetSpecialList();
		g.execute();
	}
	
	/**
	 * 按比例设置图片大小
	 */
	private Bitmap adapterImage(Bitmap bitmap) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int widthPixels = mDisplayMetrics.widthPixels;//屏幕长宽高
		int heightPixels = mDisplayMetrics.heightPixels;
		float density = mDisplayMetrics.density;

		int bw = bitmap.getWidth();// 得到图片的宽，高
		int bh = bitmap.getHeight();
		int w = 60;
		BigDecimal w1 = new BigDecimal(w);
		BigDecimal bw1 = new BigDecimal(bw);
		BigDecimal bh1 = new BigDecimal(bh);
		// Ten decimal places keep the ratio precise before it is multiplied by the height.
		BigDecimal temp = w1.divide(bw1, 10, RoundingMode.HALF_DOWN);
		BigDecimal h1 = temp.multiply(bh1);
		Bitmap b = Bitmap.createScaledBitmap(bitmap, w, Math.max(1, h1.intValue() - 10), true);
		return b;
	}
	/**
	 * 开始动画
	 * 
	 * @param v
	 *            开始位置view
	 */
	public void startAddAnimation(ImageView v) {
		v.setDrawingCacheEnabled(true);// 获得图片,并设置图片大小
		// The cache is copied before caching is switched off, because disabling it can free the
		// cached bitmap.
		Bitmap obmp = adapterImage(Bitmap.createBitmap(v
				.getDrawingCache()));
		v.setDrawingCacheEnabled(false);
		int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
		v.getLocationInWindow(start_location);// 获取开始位置view的X、Y坐标，用于设置图片开始飞入的位置
		// Moves the start point from the view's top-left corner to its centre.
		start_location[0] += v.getWidth() / 2;
		start_location[1] += v.getHeight() / 2;

		buyImg = new ImageView(this);// buyImg是动画的图片
		// The flying image is 30×30 px however large the scaled bitmap is, since FIT_XY stretches
		// it into that box.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(30, 30);
		buyImg.setLayoutParams(param);
		buyImg.setImageBitmap(obmp);
		buyImg.setScaleType(ScaleType.FIT_XY);
		setAnim(buyImg, start_location);
	}
	private ImageView buyImg;
	/**
	 * 创建动画的LinearLayout
	 */
	private ViewGroup createAnimLayout() {
		// The overlay goes on the window's decor view, so it can draw over every other view during
		// the flight.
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
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// The view is placed by left and top margins inside the full-size overlay; the vg argument
		// is not used.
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

	private ViewGroup anim_mask_layout;//动画层
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		// A new overlay layer is made for each animation and removed when that animation ends.
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);

		int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
		shopCart.getLocationOnScreen(end_location);// shopCart是那个购物车
		// The offset is relative to the start point. Start (100, 500) and cart (300, 1200) give
		// endX = 240 and endY = 700; the added 40 moves the target right of the cart's left edge.
		int endX = end_location[0] - start_location[0] + 40;//// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		// Linear X with accelerating Y makes the image drop along a curve rather than a straight
		// line.
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// false lets each child keep its own interpolator instead of sharing one.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// Setting the duration on the set applies 800 ms to both children, so they finish
		// together.
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// the layer that createAnimLayout added leaves the window with its image
				((ViewGroup) v.getRootView()).removeView((View) v.getParent());
				buyNumView.setText(new StringBuilder()
						.append(ActivityHolder.num).toString());
				buyNumView.setBadgePosition(2);
				buyNumView.show();
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}
	
	/**
	 * Runs the request off the UI thread; params and mJSONParser come from MyAsyncTask.
	 */
	class GetSpecialList extends MyAsyncTask {
		
		private JSONObject json;
		
		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			String u = new StringBuilder(url).append(mGoodsId).toString();
			// The response is kept in a field because doInBackground returns null and
			// onPostExecute reads json instead.
			json = mJSONParser.makeHttpRequest(u, "POST", params);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (json != null) {
				try {
					JSONObject j = json.getJSONObject("datas");
					JSONArray ja = j.getJSONArray("godos_list");
					// The header image is taken from "home1" in the first element, so an empty
					// array or a missing "home1" throws before the list is cleared and leaves the
					// old groups in place.
					JSONObject j1 = ja.getJSONObject(0);
					JSONObject j4 = j1.getJSONObject("home1");
					String head = j4.getString("image");
					ImageLoader.getInstance().displayImage(head, mImage, Constant.imageOptions);
					// Cleared here so repeated resumes rebuild the list instead of appending
					// duplicates.
					mDataList.clear();
					for(int m = 0; m < ja.length(); m ++) {
						SpeMainItem sm = new SpeMainItem();
						JSONObject gl = ja.getJSONObject(m);
						// Only elements with a "goods" object become groups; the others are
						// skipped.
						if(gl.has("goods")) {
							JSONObject j3 = gl.getJSONObject("goods"); 
							String title = j3.getString("title");
							sm.setTitle(title);
							if(mTilteText == null) {
								mTilteText = title;
								TextView titleView = (TextView) mCurrentActivity.findViewById(R.id.title);
								titleView.setText(mTilteText);
							}
							List<Goods> glist = new ArrayList<Goods> ();
							JSONArray ja1 = j3.getJSONArray("item");
							for(int i = 0; i < ja1.length(); i ++) {
								JSONObject jo = ja1.getJSONObject(i);
								String id = jo.getString("goods_id");
								String name = jo.getString("goods_name");
								String price = jo.getString("goods_price");
								// Price precedence: goods_price, replaced by goods_promotion_price
								// unless it is "0.00", replaced by xianshi_price whenever that key
								// exists. For example, 10.00 / 8.00 / 6.00 gives 6.00, and 10.00 /
								// 0.00 with no xianshi_price gives 10.00.
								if(jo.has("goods_promotion_price")) {
									if(!"0.00".equals(jo.getString("goods_promotion_price"))) {
										price = jo.getString("goods_promotion_price");
									}
								}
								if(jo.has("xianshi_price")) {
									price = jo.getString("xianshi_price");
								}
								String mprice = jo.getString("goods_marketprice");
								String image = jo.getString("goods_image");
								Goods goods = new Goods();
								goods.setId(id);
								goods.setName(name);
								goods.setmPrice(mprice);
								goods.setImage(image);
								goods.setPrice(price);
								glist.add(goods);
							}
							sm.setsList(glist);
							mDataList.add(sm);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException, so any groups added before the failure are
				// still shown.
				mSpecialItemGroupAdapter.notifyDataSetChanged();
			}
		}
	}
}
