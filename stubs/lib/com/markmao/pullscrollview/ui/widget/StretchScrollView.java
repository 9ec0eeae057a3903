// Stand-in for the outside library PullScrollView: StretchScrollView, a ScrollView whose content stretches when pulled past an end and springs back on release.
package com.markmao.pullscrollview.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StretchScrollView extends ScrollView {

	private float mLastY;
	private float mOffset;

	public StretchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() > 0) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				mLastY = ev.getY();
				boolean down = mOffset > 0 || mOffset == 0 && dy > 0;
				if (down ? !canScrollVertically(-1) : !canScrollVertically(1)) {
					float next = mOffset + dy / 2;
					// the stretch ends where it began, and the scroll goes on from there
					mOffset = down ? Math.max(0, next) : Math.min(0, next);
					stretch(mOffset);
					if (mOffset != 0) {
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mOffset != 0) {
					ValueAnimator back = ValueAnimator.ofFloat(mOffset, 0);
					back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							stretch((Float) animation.getAnimatedValue());
						}
					});
					back.start();
					mOffset = 0;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Moves the content by the stretch, in pixels (down when positive). */
	protected void stretch(float offset) {
		getChildAt(0).setTranslationY(offset);
	}
}
