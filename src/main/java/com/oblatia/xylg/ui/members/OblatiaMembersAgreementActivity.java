/*
 * Shows the user agreement, an HTML string kept in resources, in a WebView beneath the inherited
 * back button.
 */
package com.oblatia.xylg.ui.members;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;

/**
 * The user agreement, opened from the register screen.
 */
public class OblatiaMembersAgreementActivity extends OblatiaBaseActivity {
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_agreement);
		mBackButton = (ImageButton) findViewById(R.id.back);
		web = (WebView) findViewById(R.id.WebView_agrement);
		web.getSettings().setDefaultTextEncodingName("UTF-8");
		// With a null base URL and history URL the page is rendered from the string alone, as
		// UTF-8 text/html.
		web.loadDataWithBaseURL(null, getResources().getString(R.string.members_agreement),
				"text/html", "UTF-8", null);
	}
}
