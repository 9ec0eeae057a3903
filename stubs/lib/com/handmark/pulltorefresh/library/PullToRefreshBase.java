// Stand-in for the outside library Android-PullToRefresh: PullToRefreshBase, a view that refreshes when pulled down at its top (or up at its bottom).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public enum AnimationStyle {
		ROTATE, FLIP
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The strip shown over (or under) the content while pulled: a state line and a last-updated line. */
	public static class LoadingLayout extends LinearLayout {
		private final TextView mLabel, mUpdated;

		LoadingLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			mLabel = new TextView(context);
			mUpdated = new TextView(context);
			mUpdated.setVisibility(GONE);
			addView(mLabel);
			addView(mUpdated);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mUpdated.setText(label);
			mUpdated.setVisibility(label == null ? GONE : VISIBLE);
		}

		void show(int height, String label) {
			getLayoutParams().height = height;
			mLabel.setText(label);
			requestLayout();
		}
	}

	private Mode mMode = Mode.PULL_FROM_START;
	private T mRefreshableView;
	private LoadingLayout mHeader, mFooter;
	private OnRefreshListener<T> mOnRefreshListener;
	private final int mTouchSlop, mThreshold;
	private float mDownY;
	private boolean mPulling, mFromStart, mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mFooter = new LoadingLayout(context);
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context);
		mMode = mode;
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		// The animation style is ignored in this stub, while the library uses it to choose how the
		// strip's indicator animates.
		this(context, mode);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Views given in the layout go inside the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** The strip of the pull under way, whose last-updated line the listener may set. */
	public LoadingLayout getLoadingLayoutProxy() {
		// This stub returns only the strip of the current pull, whereas the library's proxy passes
		// a call on to every strip the mode allows.
		return mFromStart ? mHeader : mFooter;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		// The strips shut at once here, where the library scrolls them back with an animation.
		mHeader.show(0, "");
		mFooter.show(0, "");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			float dy = ev.getY() - mDownY;
			boolean start = mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
			boolean end = mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
			if (dy > mTouchSlop && start && !mRefreshableView.canScrollVertically(-1)) {
				mPulling = true;
				mFromStart = true;
			} else if (dy < -mTouchSlop && end && !mRefreshableView.canScrollVertically(1)) {
				mPulling = true;
				mFromStart = false;
			}
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			return super.onTouchEvent(ev);
		}
		int pulled = (int) Math.abs(ev.getY() - mDownY) / 2;
		LoadingLayout strip = getLoadingLayoutProxy();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// These strip texts are fixed English here, where the library takes them from its
			// string resources.
			strip.show(pulled, pulled > mThreshold ? "Release to refresh" : "Pull to refresh");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			if (pulled > mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				strip.show(mThreshold, "Loading...");
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else {
				strip.show(0, "");
			}
			break;
		}
		return true;
	}
}
