/*
 * Wraps an activity's content and turns a rightward drag from the left edge into a slide that can
 * close the activity. onInterceptTouchEvent takes over once a move counts as such a drag, and
 * onTouchEvent then moves the content and, on release, either finishes or snaps back.
 * attachToActivity must run first, since fromEdge is false while content is null.
 */
package com.oblatia.quamenia.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's whole window content: a drag to the right that starts at the left edge moves
 * the content along, and released past a third of the width it finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
	private Activity activity;
	private View content;
	private int touchSlop;
	private float downX, downY;
	private boolean dragging;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Moves the decor view's child into this layout and puts this layout in its place.
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	private boolean fromEdge() {
		// The edge is the left tenth: on a layout 1080 pixels wide, a touch must start left of
		// 108.
		return content != null && downX < getWidth() / 10f;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && fromEdge()) {
			float dx = ev.getX() - downX;
			// The drag must go right by more than the touch slop and travel more across than down.
			dragging = dx > touchSlop && Math.abs(ev.getY() - downY) < dx;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return fromEdge();
		case MotionEvent.ACTION_MOVE:
			// downX stays at the first touch, so the content follows the finger and never moves
			// left of its start.
			content.setTranslationX(Math.max(0, ev.getX() - downX));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// With a width of 1080, the content must be past 360 when released.
			if (content.getTranslationX() > getWidth() / 3f) {
				activity.finish();
			} else {
				content.setTranslationX(0);
			}
			break;
		}
		return true;
	}
}
