/*
 * Search box for one store. It fills in an optional keyword, keeps the merchantId passed by
 * MyStoreActivity, and waits for the keyboard's Done action. With non-blank text it opens
 * StoreSearchResultActivity with isSearch set, the keyword and the merchant id, then hides the
 * keyboard.
 */
package com.oblatia.quamenia.mystore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;

public class SearchStoreActivity extends OblatiaBaseActivity {
	private EditText mSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_store_search);
		mBackButton = (ImageButton) findViewById(R.id.back);
		Intent i = getIntent();
		// Null when the caller sent no keyword; setText(null) then leaves the box empty.
		String keyword = i.getStringExtra("keyword");
		final String merchantId = i.getStringExtra("merchantId");
		mSearch = (EditText) findViewById(R.id.search);
		mSearch.setText(keyword);
		mSearch.requestFocus();
		// Sets the keyboard action to Done so that the actionId check below matches it.
		mSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					// Input such as "   " trims to length 0 and is ignored; the untrimmed text is
					// what gets sent.
					if (v.getText().toString().trim().length()>0) {
						Intent i = new Intent(SearchStoreActivity.this,StoreSearchResultActivity.class);
						Bundle b = new Bundle();
						b.putBoolean("isSearch", true);
						b.putString("keyword",v.getText().toString());
						b.putString("merchantId", merchantId);
						i.putExtras(b);
						startActivity(i);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						
					}
				}
				// Returning false leaves the event unconsumed, so the default Done handling still
				// runs after the search starts.
				return false;
			}
		});
	}
	
}
