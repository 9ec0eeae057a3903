/*
 * Pages the given views through MyPagerAdapter unchanged, with no behaviour of its own.
 */
package com.oblatia.xylg.adapter;

import android.view.View;

import java.util.List;

/**
 * The goods pictures pager of the detail page; the pages are the given views.
 */
public class GoodsAdapter extends MyPagerAdapter {

	public GoodsAdapter(List<View> views) {
		super(views);
	}

}
