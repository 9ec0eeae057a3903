/*
 * Tracks whether this fragment is shown to the user, and calls the lazyLoad hook each time a pager
 * marks it visible, so subclasses fetch data only when their page appears.
 */
package com.oblatia.quamenia.base;

import android.support.v4.app.Fragment;

/**
 * Fragment that loads lazily: isVisible follows setUserVisibleHint, and lazyLoad runs each time the
 * fragment becomes visible to the user. Subclasses check their own prepared and loaded flags in
 * lazyLoad.
 */
public class BaseFragment extends Fragment {

	/**
	 * Fragment是否可见
	 */
	protected boolean isVisible;

	/**
	 * 如果Fragment可见进行数据加载
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the hint back through getUserVisibleHint instead of the argument, so isVisible
		// matches what the superclass stored.
		if (getUserVisibleHint()) {
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
		}
	}

	/**
	 * Fragment可见时进行数据加载
	 */
	protected void lazyLoad() {
	}
}
