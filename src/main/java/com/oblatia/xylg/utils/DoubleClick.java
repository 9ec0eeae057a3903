/*
 * Keeps the callback a screen supplies for a double click in listener.
 */
package com.oblatia.xylg.utils;

/**
 * Holds the listener a screen gives for a double click.
 */
public class DoubleClick {

	public interface OnDoubleClickListener {
		void onDoubleClick();
	}

	private OnDoubleClickListener listener;

	public DoubleClick(OnDoubleClickListener listener) {
		this.listener = listener;
	}
}
