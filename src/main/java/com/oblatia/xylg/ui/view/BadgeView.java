/*
 * The constructor swaps the target for a FrameLayout at the same child index and params, puts the
 * target inside at full size and this text view above it, then styles and hides the badge.
 * setBadgePosition turns a POSITION constant into FrameLayout gravity, setBackgroundColor paints a
 * rounded shape, and show and hide toggle visibility.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small round count shown over a corner of a target view. The target is put in a FrameLayout that
 * takes its place and layout params, and the badge is laid over it; it stays hidden until show().
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;
	/**
	 * Indexed directly by the POSITION constants, so slot 0 is a filler; a position outside 0 to 5
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] GRAVITY = { 0, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };

	public BadgeView(Context context, View target) {
		super(context);
		// The target must already sit in a ViewGroup parent; its index and params are read before
		// removal so the frame takes its exact place.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		parent.addView(frame, index, lp);
		frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Added after the target so the badge draws on top; these FrameLayout params are what
		// setBadgePosition casts and edits.
		frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// Four dp of side padding, for example 8 pixels at density 2.
		int pad = (int) (getResources().getDisplayMetrics().density * 4);
		setPadding(pad, 0, pad, 0);
		setGravity(Gravity.CENTER);
		setBadgePosition(POSITION_TOP_RIGHT);
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = GRAVITY[position];
		setLayoutParams(lp);
	}

	@Override
	public void setBackgroundColor(int color) {
		GradientDrawable round = new GradientDrawable();
		round.setColor(color);
		// Corner radius of ten dp, for example 20 pixels at density 2.
		round.setCornerRadius(getResources().getDisplayMetrics().density * 10);
		setBackground(round);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
