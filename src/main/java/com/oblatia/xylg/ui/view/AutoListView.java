/*
 * Re-exports the takeout AutoListView in this package with the constructor used by layout
 * inflation, plus empty sub-interfaces so callers here can name the listeners through this class.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh, load-more list: the takeout module's AutoListView. The listener types are named
 * here again so that they can be imported from this class.
 */
public class AutoListView extends com.oblatia.quamenia.view.AutoListView {
	public interface OnRefreshListener extends com.oblatia.quamenia.view.AutoListView.OnRefreshListener {
	}
	public interface OnLoadListener extends com.oblatia.quamenia.view.AutoListView.OnLoadListener {
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
