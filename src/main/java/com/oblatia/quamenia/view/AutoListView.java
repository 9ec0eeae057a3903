/*
 * Drives pull-to-refresh and load-more from the list's own touch and scroll callbacks.
 * onTouchEvent moves the header through PULL and RELEASE while a finger drags at the top, and a
 * release in RELEASE switches to REFRESHING and calls onRefresh. onScrollStateChanged calls
 * onLoad. Both stay running until the caller answers, and the flags then decide the footer's text.
 */
package com.oblatia.quamenia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.quamenia.R;

/**
 * ListView with a pull-to-refresh header (list position 0) and a load-more footer that appears once an
 * OnLoadListener is set. A load starts when the list comes to rest with its last row shown and the
 * last setLoadFull said there is more. Refresh and load end in setLoadFull, onRefreshComplete or in
 * message 0 sent to getHandler().
 */
public class AutoListView extends ListView implements OnScrollListener {
	public interface OnRefreshListener {
		public void onRefresh();
	}
	public interface OnLoadListener {
		public void onLoad();
	}
	/**
	 * PULL and RELEASE last only while the finger is down; REFRESHING lasts from the release until
	 * onRefreshComplete.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private View header, footer, arrow, pbar, loading;
	private TextView tip, more;
	private int headerHeight, state = DONE;
	/**
	 * -1 means no pull is in progress; a start point is taken only while the list is at its top.
	 */
	private float startY = -1;
	/**
	 * loadEnable starts false, so no load begins before setLoadFull(true, ...); full keeps the
	 * footer text hidden until that first call.
	 */
	private boolean isLoading, loadEnable, isZero, full;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				onRefreshComplete();
			}
		}
	};

	public AutoListView(Context context, AttributeSet attrs) {
		this(context, attrs, true);
	}

	protected AutoListView(Context context, AttributeSet attrs, boolean withHeader) {
		super(context, attrs);
		// A later setOnScrollListener call would replace this listener, and load-more would stop
		// firing.
		super.setOnScrollListener(this);
		if (withHeader) {
			header = LayoutInflater.from(context).inflate(R.layout.takeout_layout_pull_to_refresh_header, this, false);
			arrow = header.findViewById(R.id.arrow);
			pbar = header.findViewById(R.id.pbar);
			tip = (TextView) header.findViewById(R.id.tip);
			// Unspecified specs give the header's natural height, which is both the pull needed to
			// arm a refresh and the padding that folds the header away.
			header.measure(0, 0);
			headerHeight = header.getMeasuredHeight();
			setState(DONE);
			addHeaderView(header, null, false);
		}
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
		if (footer == null) {
			footer = LayoutInflater.from(getContext()).inflate(R.layout.takeout_layout_listview_footer, this, false);
			more = (TextView) footer.findViewById(R.id.more);
			loading = footer.findViewById(R.id.loading);
			addFooterView(footer, null, false);
		}
	}

	/**
	 * @param hasMore another page can be loaded
	 * @param isZero the last answer held no rows
	 */
	public void setLoadFull(boolean hasMore, boolean isZero) {
		this.loadEnable = hasMore;
		this.isZero = isZero;
		this.full = true;
		// Also ends a refresh, so one call after each answer settles both header and footer.
		onRefreshComplete();
	}

	public void onRefreshComplete() {
		if (header != null) {
			setState(DONE);
		}
		isLoading = false;
		updateFooter();
	}

	private void updateFooter() {
		if (footer == null) {
			return;
		}
		loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		more.setVisibility(isLoading || full ? View.VISIBLE : View.GONE);
		more.setText(isLoading ? R.string.loading : loadEnable ? R.string.takeout_loading_more
				: isZero ? R.string.takeout_no_date : R.string.takeout_no_more_date);
	}

	private void setState(int state) {
		this.state = state;
		if (state == DONE) {
			// A top padding of minus its height folds the header to nothing.
			header.setPadding(0, -headerHeight, 0, 0);
		}
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		arrow.setRotation(state == RELEASE ? 180 : 0);
		pbar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tip.setText(state == REFRESHING ? R.string.loading : state == RELEASE ? R.string.takeout_refresh_Release
				: R.string.takeout_refresh_Pull);
	}

	/** The folded refresh header has no height, so the list may lay out from position 1. */
	private boolean atTop() {
		return getFirstVisiblePosition() <= 1 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header != null && onRefreshListener != null && state != REFRESHING) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && atTop()) {
					startY = ev.getY();
				}
				// Half the finger travel, cut to an int before dividing: a 200-pixel drag gives
				// 100, which with a header 80 high means RELEASE and a padding of 20.
				int pull = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
				if (pull > 0 && !isLoading) {
					setState(pull >= headerHeight ? RELEASE : PULL);
					header.setPadding(0, pull - headerHeight, 0, 0);
					// Keeps the header pinned at the top while it grows; returning true stops the
					// list from scrolling underneath.
					setSelection(0);
					return true;
				} else if (state != DONE) {
					// When the finger is dragged back above the start point, or a load is running,
					// the header folds and the list scrolls normally.
					setState(DONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE) {
					setState(REFRESHING);
					// The header stays fully open until the caller ends the refresh.
					header.setPadding(0, 0, 0, 0);
					onRefreshListener.onRefresh();
				} else if (state == PULL) {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && onLoadListener != null && loadEnable && !isLoading
				&& state == DONE && getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			updateFooter();
			onLoadListener.onLoad();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
