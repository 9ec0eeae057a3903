/*
 * Only wraps AlertDialog.Builder; the Builder adds no behaviour beyond the platform builder's.
 */
package com.oblatia.quamenia.order;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Prompt with a title, a message and two buttons, built through its Builder.
 */
public class CustomDialog {
	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
