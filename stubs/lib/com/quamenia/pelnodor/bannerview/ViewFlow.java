// Stand-in for the outside library android-viewflow: ViewFlow, a banner pager over an Adapter that can flow on by itself.
package com.quamenia.pelnodor.bannerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public class ViewFlow extends ViewPager {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private final SparseArray<View> mPages = new SparseArray<View>();
	private FlowIndicator mIndicator;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;

	private final Runnable mFlow = new Runnable() {
		@Override
		public void run() {
			if (mAutoFlow && getViewsCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getViewsCount(), true);
			}
			if (mAutoFlow) {
				postDelayed(this, mTimeSpan);
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mIndicator != null) {
					mIndicator.onSwitched(mPages.get(position), position);
				}
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		final PagerAdapter pages = new PagerAdapter() {
			@Override
			public int getCount() {
				return mAdapter.getCount();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = mAdapter.getView(position, null, container);
				mPages.put(position, view);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
				mPages.remove(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				pages.notifyDataSetChanged();
			}
		});
		setAdapter(pages);
		if (mIndicator != null) {
			mIndicator.setViewFlow(this);
		}
	}

	public int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		flowIndicator.setViewFlow(this);
	}

	public void setSideBuffer(int buffer) {
		// A buffer below 1 is raised to 1, as a ViewPager keeps at least one page on each side;
		// android-viewflow keeps the given number of views on each side.
		setOffscreenPageLimit(Math.max(1, buffer));
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setSelection(int position) {
		setCurrentItem(position, false);
		if (mIndicator != null) {
			mIndicator.onSwitched(mPages.get(position), position);
		}
	}

	public void startAutoFlowTimer() {
		removeCallbacks(mFlow);
		mAutoFlow = true;
		postDelayed(mFlow, mTimeSpan);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mFlow);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}
}
