/*
 * Stacks one view per adapter item in a vertical LinearLayout, with no scrolling and no recycling.
 */
package com.oblatia.quamenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout showing every row of an adapter, for short lists inside scrolling pages.
 */
public class MyLinearLayoutForListView extends LinearLayout {
	public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Every row is built afresh with no convertView; later data changes show only after
		// setAdapter is called again.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
