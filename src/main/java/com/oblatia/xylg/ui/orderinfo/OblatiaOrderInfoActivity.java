/*
 * Hosts the order tabs in a ViewPager fed by OblatiaOrderInfoAdapter and moves to the tab named by
 * the intent, both when created and when the running instance receives a new intent.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;

/**
 * My orders: five tabs (all, to pay, to send, to receive, to evaluate). The int extra "frag"
 * (0-4) picks the tab; without it the first tab shows.
 */
public class OblatiaOrderInfoActivity extends OblatiaBaseActivity {
	private ViewPager pager;
	private OblatiaOrderInfoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_orderinfo);
		mBackButton = (ImageButton) findViewById(R.id.back);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new OblatiaOrderInfoAdapter(getSupportFragmentManager(), this);
		pager.setAdapter(adapter);
		showFrag(getIntent());
	}

	/**
	 * startActivity brings an open instance to the front, so a new "frag" comes in here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest extras rather than those the
		// activity was created with.
		setIntent(intent);
		showFrag(intent);
	}

	private void showFrag(Intent intent) {
		int frag = 0;
		Bundle b = intent.getExtras();
		if (b != null) {
			frag = b.getInt("frag", 0);
		}
		// false jumps without the scroll animation; a frag of 2, for example, opens the third tab
		// at once.
		pager.setCurrentItem(frag, false);
	}
}
