/*
 * Builds the orders tab: it inflates the layout, attaches a NeworderAdapter to the pager and binds
 * the tab indicator to that pager. All of this happens in the createRootView override of the
 * HomeFragment hook, which stores the inflated view in mRootView.
 */
package com.oblatia.quamenia.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quamenia.viewpagerindicator.TabPageIndicator;
import com.oblatia.quamenia.R;

/**
 * Orders tab of the home screen: the five order lists of NeworderAdapter in a pager under a tab
 * indicator.
 */
public class NeworderFragment extends HomeFragment {

	@Override
	protected void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_neworder, container, false);
		// The order lists are nested fragments, so they belong to this fragment's own manager.
		NeworderAdapter adapter = new NeworderAdapter(getChildFragmentManager(), getActivity());
		ViewPager pager = (ViewPager) mRootView.findViewById(R.id.pager);
		// Keeps one page on each side of the current list alive, so swiping to a neighbouring list
		// does not recreate it.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) mRootView.findViewById(R.id.indicator);
		// The indicator reads its tabs from the pager's adapter, so the adapter is set on the
		// pager first.
		indicator.setViewPager(pager);
	}
}
