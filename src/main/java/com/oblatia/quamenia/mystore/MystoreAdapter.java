/*
 * Serves the store page's fragments to a pager and titles each tab from a fixed table of string
 * resources, looked up through the given context.
 */
package com.oblatia.quamenia.mystore;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.oblatia.quamenia.R;

import java.util.List;

/**
 * The store page's three tabs: order dishes, evaluations and the store's details.
 */
public class MystoreAdapter extends FragmentPagerAdapter{

	private Context mContext;
	private List<Fragment> mFragments;
	/**
	 * Titles are matched by index, so the fragment list must hold at most three pages. A fourth
	 * page would throw ArrayIndexOutOfBoundsException in getPageTitle.
	 */
	private static final int[] TITLE=new int[]{R.string.order_dish,R.string.mystore_eval,R.string.merchant_detail};

	public MystoreAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
		super(fm);
		mContext=context;
		mFragments=fragments;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return mContext.getResources().getString(TITLE[position]);
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}
}
