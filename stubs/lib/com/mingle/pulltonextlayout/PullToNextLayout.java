// Stand-in for the outside library PullToNextLayout: shows one page of its adapter at a time; a fling up goes to the next page, a fling down to the one before.
package com.mingle.pulltonextlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PullToNextLayout extends FrameLayout {

	private PullToNextAdapter mAdapter;
	private OnItemSelectListener mOnItemSelectListener;
	private int mPosition;
	private final GestureDetector mGestures;

	public PullToNextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getId() == NO_ID) {
			setId(generateViewId());
		}
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityY) > Math.abs(velocityX)) {
					show(velocityY < 0 ? mPosition + 1 : mPosition - 1);
				}
				return false;
			}
		});
	}

	public void setAdapter(PullToNextAdapter adapter) {
		mAdapter = adapter;
		mPosition = -1;
		show(0);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		mOnItemSelectListener = listener;
	}

	private void show(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount() || position == mPosition) {
			return;
		}
		mPosition = position;
		mAdapter.mFragmentManager.beginTransaction().replace(getId(), mAdapter.getItem(position)).commitAllowingStateLoss();
		mAdapter.mFragmentManager.executePendingTransactions();
		if (mOnItemSelectListener != null) {
			mOnItemSelectListener.onSelectItem(position, mAdapter.getItem(position).getView());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mGestures.onTouchEvent(ev);
		return false;
	}
}
