/*
 * Installs a plain WebViewClient so page loads stay in this view, and a WebChromeClient that
 * forwards each received page title to the listener set last.
 */
package com.oblatia.xylg.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that opens links in itself and reports each page title.
 */
public class MyWebView extends WebView {
	public interface OnTitleChangeListener {
		public void onTitleChanged(String title);
	}
	private OnTitleChangeListener onTitleChangeListener;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without any client set, WebView hands clicked links to another app; a default client
		// keeps them here.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// With no listener set, received titles are dropped.
				if (onTitleChangeListener != null) {
					onTitleChangeListener.onTitleChanged(title);
				}
			}
		});
	}

	public void setOnTitleChangeListener(OnTitleChangeListener onTitleChangeListener) {
		this.onTitleChangeListener = onTitleChangeListener;
	}
}
