/*
 * Re-exports the takeout MyListView in this package with the constructor that layout inflation
 * calls.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height ListView: the takeout module's MyListView.
 */
public class MyListView extends com.oblatia.quamenia.view.MyListView {
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
