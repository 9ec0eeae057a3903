/*
 * Attaches a badge to the cart icon and a back-to-top button to a scroll view, then runs the
 * add-to-cart flight over a full-window layer. initFloatView must be called before
 * updateBuyNumView or startAddAnimation, because it sets shopCart and buyNumView.
 * startAddAnimation copies the tapped view into a new ImageView placed at its center, and setAnim
 * moves that copy toward the cart. When the animation ends, the layer is removed and the badge
 * shows ActivityHolder.num.
 */
package com.oblatia.xylg.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.markmao.pullscrollview.ui.widget.StretchScrollView;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.view.BadgeView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Flies a copy of a tapped image to the cart icon and refreshes the cart badge. Cart clicks cast
 * the context to OblatiaHomeActivity.
 */
public class ShopcartAddAnimation {
	private Activity mContext;
	private BadgeView buyNumView;
	private ImageView shopCart;
	private ImageView shopGoTop;

	private ImageView buyImg;
	private ViewGroup anim_mask_layout;

	public ShopcartAddAnimation(Activity context) {
		this.mContext = context;
		
	}

	/**
	 * The badge is drawn on shopCart; a logged-out user who taps the cart goes to the login screen
	 * with the extra isHome set to true.
	 */
	public void initFloatView(View mRootView, final StretchScrollView specialscroll) {
		shopCart = (ImageView) mRootView
				.findViewById(R.id.shopping_img_cart);
		buyNumView = new BadgeView(mContext, shopCart);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackgroundColor(Color.RED);
		buyNumView.setTextSize(12);
		shopGoTop = (ImageView) mRootView
				.findViewById(R.id.shopping_img_gotop);
		shopGoTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				specialscroll.smoothScrollTo(0,0);
			}
		});
		shopCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(User.getUser().isLogin()){
					((OblatiaHomeActivity) mContext).switchToFragment(3);
				}else{
					Intent i = new Intent(mContext,
							OblatiaMembersLoginActivity.class);
					Bundle b = new Bundle();
					b.putBoolean("isHome", true);
					i.putExtras(b);
					mContext.startActivity(i);
					
				}
				
			}

		});
	}

	public void updateBuyNumView() {
		// Empty or "null" hides the badge. Any other value must be a decimal integer string, since
		// Integer.parseInt throws NumberFormatException otherwise; "0" or a negative number also
		// hides it.
		if ("".equals(ActivityHolder.num) || "null".equals(ActivityHolder.num)) {
			buyNumView.hide();
		} else {
			if ("null".equals(ActivityHolder.num)
					|| Integer.parseInt(ActivityHolder.num) <= 0) {
				buyNumView.hide();
			} else {
				buyNumView.setText(ActivityHolder.num);
				buyNumView.show();
			}

		}
	}

	/**
	 * Scales the bitmap to 60 px wide keeping its aspect ratio, then makes it 10 px shorter (at
	 * least 1 px tall). For
	 * example, 120x200 gives a ratio of 0.5 and a height of 100, so the result is 60x90.
	 */
	private Bitmap adapterImage(Bitmap bitmap) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		int widthPixels = mDisplayMetrics.widthPixels;
		int heightPixels = mDisplayMetrics.heightPixels;
		float density = mDisplayMetrics.density;

		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();

		BigDecimal w1 = new BigDecimal(60);
		BigDecimal bw1 = new BigDecimal(bw);
		BigDecimal bh1 = new BigDecimal(bh);
		// Uses 10 decimal places so the height ratio keeps its precision, and intValue then drops
		// the fraction of the height.
		BigDecimal temp = w1.divide(bw1, 10, RoundingMode.HALF_DOWN);
		BigDecimal h1 = temp.multiply(bh1);

		Bitmap b = Bitmap.createScaledBitmap(bitmap, 60, Math.max(1, h1.intValue() - 10),
				true);
		return b;
	}

	public void startAddAnimation(ImageView v) {
		// The drawing cache has to be on for getDrawingCache to return the view's pixels;
		// createBitmap copies them before the cache is switched off again.
		v.setDrawingCacheEnabled(true);
		Bitmap obmp = adapterImage(Bitmap.createBitmap(v.getDrawingCache()));
		v.setDrawingCacheEnabled(false);

		int[] start_location = new int[2];
		v.getLocationInWindow(start_location);
		// Start point is the view's center: a 100x80 view at (20, 300) starts at (70, 340).
		start_location[0] += (v.getWidth() / 2);
		start_location[1] += (v.getHeight() / 2);

		buyImg = new ImageView(mContext);
		// These 30x30 params do not last, because addViewToAnimLayout replaces them with
		// WRAP_CONTENT and margins.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(30, 30);
		buyImg.setLayoutParams(param);
		buyImg.setImageBitmap(obmp);
		buyImg.setScaleType(ImageView.ScaleType.FIT_XY);

		setAnim(buyImg, start_location);

	}

	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) mContext.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		// The layer fills the decor view and is transparent, so the flying image can cross any
		// part of the window; each animation adds its own layer.
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view through margins, so its top-left corner sits at the given location inside
	 * the layer.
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
		anim_mask_layout.addView(v);
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		shopCart.getLocationOnScreen(end_location);
		
		// Example: start (200, 500) and cart at (600, 100) give endX = 600 - 200 + 40 = 440 and
		// endY = -400, so the image moves 440 right and 400 up.
		int endX = end_location[0] - start_location[0] + 40;
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		
		// false lets each child keep its own interpolator: linear X with accelerating Y makes the
		// path curve, and the 800 ms duration applies to both.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// the layer that createAnimLayout added leaves the window with its image
				((ViewGroup) v.getRootView()).removeView((View) v.getParent());
				// Badge position 2 is passed to BadgeView and the count is re-read from
				// ActivityHolder.num; the home activity's own count view is refreshed only when
				// the context is that activity.
				buyNumView.setText(ActivityHolder.num);
				buyNumView.setBadgePosition(2);
				buyNumView.show();
				if (mContext instanceof OblatiaHomeActivity)
					((OblatiaHomeActivity) mContext).updateCountView();;
			}
		});
	}

}
