/*
 * Shows an adapter's items side by side in a Gallery; an unselected alpha of 1 stops Gallery from
 * dimming items other than the selected one.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * AdapterView showing its rows side by side, scrolled sideways: Android's Gallery with every row
 * fully opaque.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUnselectedAlpha(1f);
	}
}
