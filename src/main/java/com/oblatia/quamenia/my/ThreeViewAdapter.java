/*
 * Supplies three fixed pages whose titles come from string resources in the same order as the
 * fragment array. The fragments are created once per adapter and returned by getItem, and
 * getItemPosition always returns POSITION_NONE, so every page is treated as changed whenever the
 * adapter is notified.
 */
package com.oblatia.quamenia.my;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.home.HomeFragment;

public class ThreeViewAdapter extends FragmentPagerAdapter{

	private Context mContext;
	public ThreeViewAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext=context;
		
	}
	private static final int[] TITLE=new int[]{R.string.home_three_recommend,R.string.home_three_common,R.string.takeout_mycollect};
	/**
	 * Order must match TITLE, since getCount uses TITLE's length and getItem indexes this array.
	 */
	private final HomeFragment[] Fragments=new HomeFragment[]{
		new HomeRecommendFragment(),new HomeCommonFragment(),new HomeMyCollectFragment()
	};

	@Override
	public int getCount() {
		return TITLE.length;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return mContext.getResources().getString(TITLE[position]);
	}

	@Override
	public Fragment instantiateItem(ViewGroup container, int position){
		return (Fragment) super.instantiateItem(container, position);
	}
	@Override
	public Fragment getItem(int position) {
		return Fragments[position];
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
