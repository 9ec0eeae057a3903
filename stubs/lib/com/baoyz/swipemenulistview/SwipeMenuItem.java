// Stand-in for the outside library SwipeMenuListView: one button of a swipe menu (background, width in px, icon).
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

	int background;
	int width;
	int icon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(int resId) {
		background = resId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int resId) {
		icon = resId;
	}
}
