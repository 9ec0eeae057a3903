package com.oblatia.quamenia.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.oblatia.quamenia.R;

public class NeworderAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private static final int[] TITLE = new int[] { R.string.order_qb, R.string.takeout_orderinfo_daifukuan, R.string.takeout_orderinfo_daifahuo, R.string.takeout_orderinfo_daishouhuo , R.string.takeout_orderinfo_daipingjia};
    private static final HomeFragment[] Fragments = new HomeFragment[] { new OrderAllFragment(), new OrderFuKuanFragment(), new OrderFaHuoFragment(), new OrderShouHuoFragment(),new OrderPinJiaFragment()};
    public NeworderAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }
    @Override
    public int getCount() {
        return TITLE.length;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TITLE[position % TITLE.length]);
    }
    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        return fragment;
    }
    
    @Override
    public Fragment getItem(int position) {
        return Fragments[position % Fragments.length];
    }
}
