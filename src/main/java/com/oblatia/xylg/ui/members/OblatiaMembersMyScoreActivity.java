/*
 * Shows the user's point balance and three rows that lead to the balance, gift and detail screens.
 * The score text is set from User in onCreate and again in every onStart. onResume hides the
 * balance row when getextend_isuse returns "1". One onClick handles all three rows by their view
 * id.
 */
package com.oblatia.xylg.ui.members;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;

public class OblatiaMembersMyScoreActivity extends OblatiaBaseActivity implements View.OnClickListener{
	private RelativeLayout balance;
	private RelativeLayout gift;
	private RelativeLayout detial;
	private TextView curscore;
	
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
			 super.onCreate(savedInstanceState);
		      setContentView(R.layout.layout_members_myscore);
		      mBackButton = (ImageButton) findViewById(R.id.back);
		      balance = (RelativeLayout) findViewById(R.id.balance);
		      gift = (RelativeLayout) findViewById(R.id.gift);
		      detial = (RelativeLayout) findViewById(R.id.detial);
		      curscore = (TextView) findViewById(R.id.curscore);
		      curscore.setText(User.getUser().getPoint());
		      balance.setOnClickListener(this);
		      gift.setOnClickListener(this);
		      detial.setOnClickListener(this);
	  }
	  
	  @Override
	public void onStart(){
		super.onStart();
		curscore.setText(User.getUser().getPoint());
	}
	  
	  @Override
		protected void onResume() {
			super.onResume();
			// Nothing here makes the row visible again, so once hidden it stays hidden for the
			// life of this activity.
			if ("1".equals(User.getUser().getextend_isuse())) {
				balance.setVisibility(View.GONE);
			}
		}

	@Override
	public void onClick(View v) {
		// The intent starts with no target, and only the three known ids give it a component.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.balance:
			i.setClass(OblatiaMembersMyScoreActivity.this,OblatiaMembersScoreBalanceActivity.class);  
 	    	break;  
		case R.id.gift:
			i.setClass(OblatiaMembersMyScoreActivity.this,OblatiaMembersScoreGiftActivity.class);  
			break;  
		case R.id.detial:
			i.setClass(OblatiaMembersMyScoreActivity.this,OblatiaMembersScoreDetialActivity.class);  
 	    	break; 
		default: 
 	    	break;  
		}
		// Only views with a target screen start an activity
		if (i.getComponent() != null) {
			startActivity(i);
		}
	} 
}
