/*
 * Builds AutoListView without its header, so pull-to-refresh never starts and only load-more
 * works.
 */
package com.oblatia.quamenia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AutoListView without the refresh header: list positions are the adapter's.
 */
public class DialogListView extends AutoListView {
	public DialogListView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}
