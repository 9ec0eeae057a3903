/*
 * Passes the listener to the mall's DoubleClick unchanged and adds nothing else.
 */
package com.oblatia.quamenia.util;

/**
 * The mall's DoubleClick, under the takeout module's name.
 */
public class DoubleClick extends com.oblatia.xylg.utils.DoubleClick {

	public DoubleClick(OnDoubleClickListener listener) {
		super(listener);
	}
}
