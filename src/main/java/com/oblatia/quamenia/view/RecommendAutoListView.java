/*
 * Turns AutoListView's scroll callback into a single offset and passes it to the listener only
 * when it changes, with the previous value as oldt; lastT starts at 0, so a first offset of 0 is
 * not reported.
 */
package com.oblatia.quamenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * AutoListView that reports how far its content has scrolled: t is the offset of the first row below
 * the refresh header, negative while the header is pulled down.
 */
public class RecommendAutoListView extends AutoListView {
	public interface OnScrollChangedListener {
		public void onScrollChanged(RecommendAutoListView who, int l, int t, int oldl, int oldt);
	}
	private OnScrollChangedListener onScrollChangedListener;
	private int lastT;

	public RecommendAutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
		this.onScrollChangedListener = onScrollChangedListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		View first = getChildAt(0);
		if (onScrollChangedListener == null || first == null) {
			return;
		}
		// The header row gives minus its bottom edge, -40 with 40 pixels of header showing. Lower
		// rows assume every row is as tall as the first visible one: position 3, rows 100 high and
		// a top of -30 give 2 × 100 + 30 = 230.
		int t = firstVisibleItem == 0 ? -first.getBottom() : (firstVisibleItem - 1) * first.getHeight() - first.getTop();
		if (t != lastT) {
			onScrollChangedListener.onScrollChanged(this, 0, t, 0, lastT);
			lastT = t;
		}
	}
}
