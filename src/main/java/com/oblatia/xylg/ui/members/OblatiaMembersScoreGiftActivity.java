/*
 * Shows the points-exchange screen from its layout and binds the back button to the base class
 * field; it has no other behaviour.
 */
package com.oblatia.xylg.ui.members;

import android.os.Bundle;
import android.widget.ImageButton;

import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;

/**
 * 积分兑换界面
 * 
 */
public class OblatiaMembersScoreGiftActivity extends OblatiaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_scoregift);
		mBackButton = (ImageButton) findViewById(R.id.back);
	}
}
