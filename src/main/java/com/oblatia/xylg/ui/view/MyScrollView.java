/*
 * Pull-to-refresh scroll view whose every constructor forces Mode.BOTH after the superclass runs,
 * so pulling at either edge is enabled whatever mode is passed in or set from XML.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MyScrollView extends PullToRefreshScrollView {
	public MyScrollView(Context context) {
		super(context);
		this.setMode(Mode.BOTH);
	}
	public MyScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.setMode(Mode.BOTH);
	}
	public MyScrollView(Context context, Mode mode) {
		super(context, mode);
		this.setMode(Mode.BOTH);
	}

	public MyScrollView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		this.setMode(Mode.BOTH);
	}
}
