/*
 * Passes activity and text straight to the takeout ConfimPopup and adds no behaviour of its own.
 */
package com.oblatia.xylg.pay;

import android.app.Activity;

/**
 * The confirm popup, the same as the takeout module's: the answer goes to the static mHandler
 * (what 1, "isConfim" "yes" or "no").
 */
public class ConfimPopup extends com.oblatia.quamenia.order.ConfimPopup {

	public ConfimPopup(Activity activity, String text) {
		super(activity, text);
	}
}
