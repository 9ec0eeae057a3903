/*
 * Base page for the home screen's three tabs: newInstance maps a tab index to StoreFragment,
 * NeworderFragment or MyFragment and stores the index in the fragment's arguments. onCreateView
 * builds the root view once, reads the index back, marks the page as prepared and calls lazyLoad;
 * subclasses override createRootView to build their own layout.
 */
package com.oblatia.quamenia.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.quamenia.base.OblatiaBaseFragment;

public class HomeFragment extends OblatiaBaseFragment {

	private static final int MORE_FRAGMENT = 0;
	private static final int NEWORDER_FRAGMENT = 1;
	private static final int MY_FRAGMENT = 2;
    protected boolean isPrepared;
    protected boolean mHasLoadedOnce;
	
	protected static final String FRAGMENT_INDEX = "fragment_index";
	
	/**
	 * Stays -1 when no arguments bundle is present.
	 */
	private int mCurIndex = -1;
	
	public static HomeFragment newInstance(int index) {
		HomeFragment fragment = null;
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_INDEX, index);
		// Callers pass one of the three constants, which are the same values HomeActivity uses for
		// its pager positions.
		switch (index) {
		case MORE_FRAGMENT:
			fragment = new StoreFragment();
			break;
		case NEWORDER_FRAGMENT:
			fragment = new NeworderFragment();
			break;
		case MY_FRAGMENT:
			fragment = new MyFragment();//个人中心
			break;

		default:
			break;
		}
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The set-up runs only while mRootView is null, so a view created again for the same
		// fragment does not repeat lazyLoad.
		if (null == mRootView) {
			createRootView(inflater, container, savedInstanceState);
			Bundle bundle = getArguments();
			if (null != bundle) {
				mCurIndex = bundle.getInt(FRAGMENT_INDEX);
			}
	        isPrepared = true;
	        lazyLoad();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	protected void createRootView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {}
	
}
