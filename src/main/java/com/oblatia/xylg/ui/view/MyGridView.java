/*
 * Re-exports the takeout MyGridView in this package with the constructor that layout inflation
 * calls.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height GridView: the takeout module's MyGridView.
 */
public class MyGridView extends com.oblatia.quamenia.view.MyGridView {
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
