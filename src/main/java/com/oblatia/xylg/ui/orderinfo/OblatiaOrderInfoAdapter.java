/*
 * Supplies the order pager with five tabs, each titled from TITLE and backed by an
 * OblatiaOrderinfoFragment for the order type at the same index in TYPE. For example, position 0
 * maps to type 8 and position 4 maps to type 60.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.oblatia.xylg.R;

public class OblatiaOrderInfoAdapter extends FragmentPagerAdapter {
	   private final static int[] TITLE = new int[] {
		    /**
		     * 订单类型：
		     * 8：全部订单；
		     * 10:待付款；
		     * 20:待发货；
		     * 30:待收货；
		     * 60:待评价；
		     */
	       //0全部，1，代付款，2代发货，3，代收货，4代评价
	       R.string.orderinfo_all,R.string.orderinfo_daifukuan,R.string.orderinfo_daifahuo,R.string.orderinfo_daishouhuo,R.string.orderinfo_daipingjia
	   };
	   /**
	    * Must keep the same length and order as TITLE, because both arrays are indexed by the same
	    * position.
	    */
	   private final static int[] TYPE = new int[] {
		    8,10,20,30,60
	   };
	   private Context mContext;
	   public OblatiaOrderInfoAdapter(FragmentManager fm, Context context) {
	       super(fm);
	       mContext = context;
	   }
	   @Override public int getCount() {
	       return TITLE.length;
	   }
	   @Override public CharSequence getPageTitle(int position) {
	       return mContext.getResources().getString(TITLE[position % TITLE.length]);
	   }

	   @Override
	   public Fragment instantiateItem(ViewGroup container, int position) {
	       // Only narrows the return type to Fragment; the superclass supplies the fragment it
	       // attached.
	       return (Fragment) super.instantiateItem(container, position);
	   }

	   @Override public Fragment getItem(int position) {
	       return OblatiaOrderinfoFragment.newInstance(TYPE[position % TYPE.length]);
	   }

	   @Override
	   public int getItemPosition(Object object) {
	        // POSITION_NONE makes the ViewPager destroy and re-instantiate every page whenever
	        // notifyDataSetChanged is called.
	        return PagerAdapter.POSITION_NONE;
	   }
}
