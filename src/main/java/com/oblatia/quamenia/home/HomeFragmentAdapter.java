/*
 * Serves the caller's fragment list to a ViewPager. The page count is the list's size, and each
 * page is the fragment at that index.
 */
package com.oblatia.quamenia.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the home screen's bottom bar, one per fragment of the given list.
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public HomeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, not copied.
		mFragments = fragments;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}
}
