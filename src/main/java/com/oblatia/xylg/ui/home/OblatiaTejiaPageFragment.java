/*
 * Shows a page of special-offer goods and flies a product thumbnail into the cart icon.
 * onCreateView inflates the view tree once. loadData then binds SpecialItemGroupAdapter to
 * mDataList and starts GetSpecialList, whose onPostExecute shows the header image, refills
 * mDataList from the JSON and notifies the adapter. For the animation, startAddAnimation snapshots
 * an ImageView, and setAnim places the copy on a new overlay layer and moves it toward shopCart.
 * When it lands, the layer is removed and ActivityHolder.num appears on the badge. setAnim reads
 * shopCart and buyNumView, which in this class only initFloatView assigns.
 */
package com.oblatia.xylg.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class OblatiaTejiaPageFragment extends OblatiaBaseFragment {
	private static String url = "http://shop.example/mobile/?act=special&op=special&special_id=";
	/**
	 * The adapter holds this same list, so GetSpecialList refills it in place and a
	 * notifyDataSetChanged call is enough to redraw.
	 */
	private List<SpeMainItem> mDataList = new ArrayList<SpeMainItem>();
	private MyListView mListView = null;
	private SpecialItemGroupAdapter mSpecialItemGroupAdapter = null;
	private String mGoodsId;
	private ImageView mImage = null;
	private StretchScrollView specialscroll;
	private ImageView buyImg;
	private BadgeView buyNumView;
	private ViewGroup anim_mask_layout;// 动画层
	private ImageView shopCart;
	private ImageView shopGoTop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mRootView outlives view recreation, so the lookups run only on first inflation and the
		// fields keep pointing at the same views.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.layout_special, null);
			mListView = (MyListView) mRootView.findViewById(R.id.gridlist);
			mImage = (ImageView) mRootView.findViewById(R.id.image);
			((TextView) mRootView.findViewById(R.id.title))
					.setText(R.string.mytejia);
			mBackButton = (ImageButton) mRootView.findViewById(R.id.back);
			mBackButton.setVisibility(View.INVISIBLE);
			specialscroll = (StretchScrollView) mRootView
					.findViewById(R.id.specialscroll);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initFloatView() {

		shopCart = (ImageView) mRootView.findViewById(R.id.shopping_img_cart);
		// The badge is attached to the cart icon; setAnim's end listener fills and shows it.
		buyNumView = new BadgeView(mParent,
				shopCart);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackgroundColor(Color.RED);
		buyNumView.setTextSize(12);
		shopGoTop = (ImageView) mRootView.findViewById(R.id.shopping_img_gotop);
		shopGoTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both the stretch scroll view and the list are reset, so the page returns to its
				// top whichever of them was scrolled.
				specialscroll.smoothScrollTo(0, 0);
				mListView.smoothScrollToPosition(0);
			}
		});
		shopCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users switch the home activity to fragment index 3; others open the
				// login screen with isHome set to true.
				if (User.getUser().isLogin()) {
					((OblatiaHomeActivity) mParent).switchToFragment(3);
				} else {
					Intent intent = new Intent(mParent,
							OblatiaMembersLoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isHome", true);
					intent.putExtras(bundle);
					mParent.startActivity(intent);
				}
			}
		});
	}

	private Bitmap adapterImage(Bitmap bitmap) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mParent.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		int screenWidth = mDisplayMetrics.widthPixels;
		int screenHeigh = mDisplayMetrics.heightPixels;
		float scale = mDisplayMetrics.density;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int newW = 60;
		BigDecimal b1 = new BigDecimal(newW);
		BigDecimal b2 = new BigDecimal(w);
		BigDecimal b3 = new BigDecimal(h);
		// Scales the height to keep the aspect ratio at a width of 60; for example, w=120 and
		// h=200 give 0.5 × 200 = 100, and h3 = 90, at least 1. A zero width makes the division
		// throw.
		int h2 = (b1.divide(b2, 10, RoundingMode.HALF_DOWN).multiply(b3))
				.intValue();
		int h3 = Math.max(1, h2 - 10);
		Bitmap b = Bitmap.createScaledBitmap(bitmap, newW, h3, true);
		return b;
	}

	public void startAddAnimation(ImageView v) {
		v.setDrawingCacheEnabled(true);// 启用DrawingCache并创建位图
		// The cache bitmap is copied so the snapshot stays usable after the drawing cache is
		// turned off below.
		Bitmap obmp = Bitmap.createBitmap(v.getDrawingCache());
		obmp = adapterImage(obmp);
		v.setDrawingCacheEnabled(false); // 禁用DrawingCahce否则会影响性能
		int[] start_location = new int[2];// 获取起点坐标
		v.getLocationInWindow(start_location);
		// Moves the start point to the view's centre; a 200×200 view at (100, 400) starts at (200,
		// 500).
		start_location[0] += v.getWidth() / 2;
		start_location[1] += v.getHeight() / 2;

		buyImg = new ImageView(mParent);// buyImg是动画的图片
		// These 30×30 params are replaced in setAnim by addViewToAnimLayout's wrap-content params
		// with margins.
		android.widget.RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				30, 30);

		buyImg.setLayoutParams(param);
		buyImg.setImageBitmap(obmp);
		buyImg.setScaleType(ImageView.ScaleType.FIT_XY);
		setAnim(buyImg, start_location);// 开始执行动画

	}

	private ViewGroup createAnimLayout() {
		// Each call adds a new full-screen transparent layer to the window's decor view, so the
		// flying image is drawn above the page content; setAnim's end listener removes it again.
		ViewGroup rootView = (ViewGroup) mParent.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(mParent);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	private View addViewToAnimLayout(final ViewGroup parent, final View view,
			int[] location) {
		// The start point becomes the left and top margins, so the image's top-left corner sits at
		// that point inside the layer.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画图片添加到动画层
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];

		shopCart.getLocationOnScreen(end_location);
		// The offset runs from the start point to the cart plus 40 pixels; a start x of 200 and a
		// cart x of 600 give 440, and a start y of 500 and a cart y of 1200 give endY 700.
		int endX = 0 - start_location[0] + end_location[0] + 40;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标

		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// X moves at a constant rate while Y speeds up, so the image travels along a curve rather
		// than a straight line.
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数

		translateAnimationX.setFillAfter(true);
		// With false, each child keeps its own interpolator, and setDuration on the set gives both
		// children 800 ms.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			// 动画的开始
			public void onAnimationStart(Animation arg0) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			// 动画的结束
			public void onAnimationEnd(Animation arg0) {
				v.setVisibility(View.GONE);
				// the layer that createAnimLayout added leaves the window with its image
				((ViewGroup) v.getRootView()).removeView((View) v.getParent());
				// The badge is updated from the shared ActivityHolder.num count only after the
				// image has landed.
				buyNumView.setText("" + ActivityHolder.num);
				buyNumView.setBadgePosition(2);
				buyNumView.show();
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((OblatiaHomeActivity) mParent).updateBuyNumView();
	}

	@Override
	protected Boolean isLoaded() {
		// The page counts as loaded once loadData has created the adapter.
		return (mSpecialItemGroupAdapter != null);

	}

	@Override
	protected void loadData() {

		((OblatiaHomeActivity) mParent).getShopcartAddAnimation().initFloatView(
				mRootView, specialscroll);
		mSpecialItemGroupAdapter = new SpecialItemGroupAdapter(mParent,
				mDataList);
		mSpecialItemGroupAdapter.setHome(false);
		mListView.setAdapter(mSpecialItemGroupAdapter);
		initSpecialList();
	}

	private void initSpecialList() {
		GetSpecialList g = new GetSpecialList();
		g.execute();
	}

	/**
	 * The response is kept in json so that onPostExecute, on the UI thread, can parse it; the
	 * String result is always null.
	 */
	class GetSpecialList extends MyAsyncTask {

		private JSONObject json;

		@Override
		protected String doInBackground(String... args) {
			super.doInBackground(args);
			// Appends 16 as the special_id query value and sends the request with POST.
			String u = url + "16";

			json = mJSONParser.makeHttpRequest(u, "POST", params);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response leaves the list and adapter unchanged.
			if (json != null) {
				try {
					JSONObject datas = json.getJSONObject("datas");
					JSONArray ja = datas.getJSONArray("godos_list");

					// The header image comes from the home1 object of the first element. An empty
					// godos_list throws here, before the clear, so the old items stay.
					JSONObject firstItem = ja.getJSONObject(0);
					JSONObject home1 = firstItem.getJSONObject("home1");
					String head = home1.getString("image");
					ImageLoader.getInstance().displayImage(head, mImage,
							Constant.imageOptions);
					mDataList.clear();
					for (int m = 0; m < ja.length(); m++) {

						SpeMainItem sm = new SpeMainItem();
						JSONObject gl = ja.getJSONObject(m);

						// Entries without a goods object add nothing to the list.
						if (gl.has("goods")) {
							JSONObject goodsObj = gl.getJSONObject("goods");
							String title = goodsObj.getString("title");
							sm.setTitle(title);
							List<Goods> glist = new ArrayList<Goods>();
							JSONArray ja1 = goodsObj.getJSONArray("item");
							for (int i = 0; i < ja1.length(); i++) {
								JSONObject jo = ja1.getJSONObject(i);
								String id = jo.getString("goods_id");
								String name = jo.getString("goods_name");
								String price = jo.getString("goods_price");
								// The price is chosen in order of precedence. goods_price is
								// replaced by goods_promotion_price unless that is "0.00". Either
								// is replaced by xianshi_price whenever that is present. For
								// example, 20.00, 15.00 and 12.00 give 12.00, while 20.00 and 0.00
								// with no xianshi_price give 20.00.
								if (jo.has("goods_promotion_price")
										&& !"0.00"
												.equals(jo
														.getString("goods_promotion_price"))) {
									price = jo
											.getString("goods_promotion_price");
								}

								if (jo.has("xianshi_price")) {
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
					// A parse error stops at the failing entry. Entries added before it stay in
					// mDataList, and the adapter is still notified below.
					e.printStackTrace();
				}
				mSpecialItemGroupAdapter.notifyDataSetChanged();
			}
		}
	}
}
