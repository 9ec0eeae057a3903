/*
 * Shows one web page in a WebView, taking its address from the "url" extra of the launching intent
 * and copying every title change the WebView reports into the title TextView. onCreate runs setUrl
 * before initWeb because initWeb loads whatever mUrl holds at that moment. The back key walks back
 * through the WebView's history first and reaches the base activity only when there is none left.
 */
package com.oblatia.xylg.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.view.MyWebView;

public class OblatiaWapActivity extends OblatiaBaseActivity {

	private MyWebView mWeb = null;
	private TextView titleview;

	private String mUrl = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_adv);
		mBackButton = (ImageButton) findViewById(R.id.back);
		titleview = (TextView) findViewById(R.id.web_title);
		mWeb = (MyWebView) findViewById(R.id.web);
		// The listener is registered before any page is loaded, so the first page's title also
		// reaches titleview.
		mWeb.setOnTitleChangeListener(new MyWebView.OnTitleChangeListener() {
			
			@Override
			public void onTitleChanged(String title) {
				titleview.setText(title);
			}
		});
		setUrl();
		initWeb();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open while the WebView still has
		// pages to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
			mWeb.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	public void setUrl() {
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		// The launching intent must carry extras, because getExtras returns null when it has none;
		// a bundle without a "url" key leaves mUrl null.
		mUrl = bundle.getString("url");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWeb() {
		WebSettings webSettings = mWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// File access stays on, but scripts in pages loaded from file URLs may not read other file
		// URLs or content from other origins.
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(true);

		Log.e("wap", "tghe url is " + mUrl);
		mWeb.loadUrl(mUrl);

	}

	// Drops the four characters following each '&'
	private String handleString(String str) {
		StringBuffer strBuff = new StringBuffer(str);
		for (int i = 0; i < strBuff.length(); i++) {
			// For example, "a&amp;b" becomes "a&b".
			if (strBuff.charAt(i) == '&') {
				strBuff.deleteCharAt(i + 1);
				strBuff.deleteCharAt(i + 1);
				strBuff.deleteCharAt(i + 1);
				strBuff.deleteCharAt(i + 1);
			}
		}
		return strBuff.toString();
	}
}
