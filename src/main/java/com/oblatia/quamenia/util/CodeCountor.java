/*
 * Passes the Handler straight to the mall's countdown and adds no behavior of its own.
 */
package com.oblatia.quamenia.util;

import android.os.Handler;

/**
 * The mall's SMS countdown, under the takeout module's name.
 */
public class CodeCountor extends com.oblatia.xylg.utils.CodeCountor {

	public CodeCountor(Handler handler) {
		super(handler);
	}
}
