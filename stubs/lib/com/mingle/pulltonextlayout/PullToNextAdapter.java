// Stand-in for the outside library PullToNextLayout: the pages of a PullToNextLayout, one Fragment each.
package com.mingle.pulltonextlayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class PullToNextAdapter {

	final FragmentManager mFragmentManager;
	private final List<Fragment> mFragments;

	public PullToNextAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		mFragmentManager = fragmentManager;
		mFragments = fragments;
	}

	public int getCount() {
		return mFragments.size();
	}

	public Fragment getItem(int position) {
		return mFragments.get(position);
	}
}
