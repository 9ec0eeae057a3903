// Stand-in for the outside library android-wheel (date picker copy): WheelView, a column of values dragged up and down, the middle one chosen.
package com.byl.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

	private NumericWheelAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private boolean mCyclic;
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mItemHeight;
	private float mLastY, mOffset;
	private boolean mScrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mItemHeight = 36 * density;
		mPaint.setTextSize(16 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = Math.max(0, Math.min(mCurrentItem, count() - 1));
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** An index out of range wraps round on a cyclic wheel and is ignored on another. */
	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0 || !mCyclic && (index < 0 || index >= count)) {
			return;
		}
		mCurrentItem = (index % count + count) % count;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = count();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (count == 0) {
				break;
			}
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
					l.onScrollingStarted(this);
				}
			}
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// dragging down brings earlier items to the middle
			int steps = Math.round(mOffset / mItemHeight);
			if (steps != 0) {
				int target = mCurrentItem - steps;
				if (!mCyclic) {
					target = Math.max(0, Math.min(count - 1, target));
				}
				mCurrentItem = (target % count + count) % count;
				mOffset -= steps * mItemHeight;
			}
			if (!mCyclic && (mCurrentItem == 0 && mOffset > 0 || mCurrentItem == count - 1 && mOffset < 0)) {
				mOffset = 0;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release drops the leftover drag, so the item in the middle is chosen at once;
			// android-wheel instead flings the wheel on and then animates it to settle on an item.
			mOffset = 0;
			invalidate();
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float w = mPaint.measureText(count() > 0 ? mAdapter.getItemText(count() - 1) : "0000") + mItemHeight;
		setMeasuredDimension(resolveSize((int) w, widthMeasureSpec),
				resolveSize((int) (mVisibleItems * mItemHeight), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float middle = getHeight() / 2f;
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(0, middle - mItemHeight / 2, getWidth(), middle - mItemHeight / 2, mPaint);
		canvas.drawLine(0, middle + mItemHeight / 2, getWidth(), middle + mItemHeight / 2, mPaint);
		float baseline = (mPaint.descent() + mPaint.ascent()) / 2;
		for (int i = -mVisibleItems / 2 - 1; i <= mVisibleItems / 2 + 1 && count > 0; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(mAdapter.getItemText(index), getWidth() / 2f, middle + mOffset + i * mItemHeight - baseline, mPaint);
		}
	}
}
