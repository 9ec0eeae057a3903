/*
 * Gives the members screens the takeout package's ProgressBarDialog under a local name, built for
 * the given activity.
 */
package com.oblatia.xylg.ui.members;

import android.app.Activity;

/**
 * The loading board: the same loading dialog as the takeout module's.
 */
public class ProgressBarBoard extends com.oblatia.quamenia.util.ProgressBarDialog {

	public ProgressBarBoard(Activity activity) {
		super(activity);
	}
}
