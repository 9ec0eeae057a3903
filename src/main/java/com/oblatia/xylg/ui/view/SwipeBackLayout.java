/*
 * Re-exports the takeout SwipeBackLayout in this package with the constructor that layout
 * inflation calls.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Swipe-to-go-back window root: the takeout module's SwipeBackLayout.
 */
public class SwipeBackLayout extends com.oblatia.quamenia.view.SwipeBackLayout {
	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
