/*
 * Run on its own thread, it posts 60, 59 and so on down to 1 to the handler, one a second, then 0.
 * An interrupt cuts the count short, but 0 is still sent, so 0 always marks the end.
 */
package com.oblatia.xylg.utils;

import android.os.Handler;

/**
 * Counts down the wait before a new SMS code may be asked for: sends what = seconds left once a
 * second, ending with 0.
 */
public class CodeCountor implements Runnable {

	private static final int SECONDS = 60;

	private Handler handler;

	public CodeCountor(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		for (int i = SECONDS; i > 0; i--) {
			handler.sendEmptyMessage(i);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
		handler.sendEmptyMessage(0);
	}
}
