// Stand-in for the outside library trinea-android-common: DropDownListView, a ListView with a pull-down header and a "more" footer that can load on reaching the bottom.
package cn.trinea.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private OnDropDownListener mOnDropDownListener;
	private View.OnClickListener mOnBottomListener;
	private boolean mDropDownStyle, mAutoLoadOnBottom, mHasMore = true, mLoading;
	private final TextView mHeader, mFooter;
	private final int mThreshold;
	private float mDownY;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThreshold = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setMinHeight(mThreshold);
		mFooter.setText("More");
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom();
			}
		});
		setOnScrollListener(this);
	}

	public void setDropDownStyle(boolean isDropDownStyle) {
		if (isDropDownStyle && !mDropDownStyle) {
			addHeaderView(mHeader, null, false);
		}
		mDropDownStyle = isDropDownStyle;
	}

	public void setOnBottomStyle(boolean isOnBottomStyle) {
		if (isOnBottomStyle && getFooterViewsCount() == 0) {
			addFooterView(mFooter, null, false);
		}
	}

	public void setAutoLoadOnBottom(boolean isAutoLoadOnBottom) {
		mAutoLoadOnBottom = isAutoLoadOnBottom;
	}

	public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
		mOnDropDownListener = onDropDownListener;
	}

	public void setOnBottomListener(View.OnClickListener onBottomListener) {
		mOnBottomListener = onBottomListener;
	}

	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
	}

	public void onDropDownComplete() {
		setHeaderHeight(0);
	}

	public void onBottomComplete() {
		mLoading = false;
		mFooter.setText(mHasMore ? "More" : "No more");
	}

	private void bottom() {
		if (!mLoading && mHasMore && mOnBottomListener != null) {
			mLoading = true;
			mFooter.setText("Loading...");
			mOnBottomListener.onClick(mFooter);
		}
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.setText(height > mThreshold ? "Release to refresh" : "Pull to refresh");
		mHeader.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDropDownStyle) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (getFirstVisiblePosition() == 0 && ev.getY() > mDownY) {
					setHeaderHeight((int) (ev.getY() - mDownY) / 2);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mHeader.getLayoutParams().height > mThreshold && mOnDropDownListener != null) {
					mHeader.setText("Loading...");
					mOnDropDownListener.onDropDown();
				} else {
					setHeaderHeight(0);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mAutoLoadOnBottom && getFooterViewsCount() > 0 && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			bottom();
		}
	}
}
