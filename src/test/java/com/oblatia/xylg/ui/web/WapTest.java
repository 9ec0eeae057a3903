/*
 * Tests the web page screen under Robolectric: it loads the url extra, and the back key walks back
 * through the web view's history before it finishes the screen.
 */
package com.oblatia.xylg.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WapTest {

	private static void back(OblatiaWapActivity wap) {
		// Down and up are sent together as one full press of the back key.
		wap.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wap.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void pageLoadsItsUrlAndBackWalksItsHistory() {
		String url = "http://shop.example/wap/index.php?act=login&op=toregister";
		OblatiaWapActivity wap = AppRun.start(new Intent(AppRun.app(), OblatiaWapActivity.class).putExtra("url", url));
		WebView web = (WebView) wap.findViewById(R.id.web);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// the WebView's own history: the page, then a link followed in it
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory("http://shop.example/wap/index.php?act=login");
		back(wap);
		assertEquals(url, web.getUrl());
		assertFalse(wap.isFinishing());
		// With no history left to go back to, back finishes the screen.
		back(wap);
		assertTrue(wap.isFinishing());
	}
}
