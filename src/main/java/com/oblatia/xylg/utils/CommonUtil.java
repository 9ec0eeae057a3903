/*
 * Static helpers for progress indicators, a centered text popup and a click filter. The two
 * progress dialogs are kept in static fields, so one shown from one activity can be hidden from
 * another. They are bound to the activity that was current when they were first built, and hiding
 * clears the fields so the next show builds them again. showProgress keeps a third indicator in
 * the same create, show, close-and-drop way, and close releases only the two dialogs.
 */
package com.oblatia.xylg.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.oblatia.xylg.pay.ConfimPopup;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.members.ProgressBarBoard;
import com.oblatia.quamenia.util.ProgressBarDialog;
import com.oblatia.quamenia.util.ProgressBarInDialog;

public class CommonUtil {
	private static ProgressBarInDialog progressBarInDialog;

	 private static ProgressBarDialog progressBarDialog;

	private static ProgressBarBoard shareBoard;
	/**
	 * Showing does nothing once the activity is destroyed or finishing. Hiding closes both dialogs and
	 * drops them, so the next show builds new ones for the activity current at that time.
	 */
	public static void showProgressDialog(final OblatiaBaseActivity context,Boolean isShow) {
		// close() checks each field for null itself, so a hide that arrives after the activity is
		// gone does not need a live context.
		if (!isShow && (context.isDestroyed() || context.isFinishing())) {
			close();
			return;
		}
		if ( !context.isDestroyed() && !context.isFinishing()) {
			if (progressBarInDialog == null)
				progressBarInDialog = new ProgressBarInDialog(context);

			if (progressBarDialog == null)
				progressBarDialog = new ProgressBarDialog(context);

			if (isShow) {
				progressBarDialog.show();
				progressBarInDialog.show();
			} else {
				// Both fields are non-null here because the lines just above create any that is
				// missing; a hide with nothing showing therefore builds two dialogs only to close
				// them.
				progressBarInDialog.close();
				progressBarInDialog = null;
				progressBarDialog.close();
				progressBarDialog = null;
			}
		}
	}

	public static void showProgress(Activity context, Boolean isShow) {
		// The board is bound to whichever activity first asks for it and is reused by later calls
		// until a hide drops it.
		if (shareBoard == null) {
			shareBoard = new ProgressBarBoard(context);
		}
		if (isShow) {
			shareBoard.show();
		} else {
			shareBoard.close();
			shareBoard = null;
		}
	}

	public static void alertText(Activity context, String text) {
		ConfimPopup confimPopup = new ConfimPopup(context, text);
		// The popup is anchored to the window's decor view, so it shows centered over the whole
		// activity.
		confimPopup.showAtLocation(context.getWindow().getDecorView(),
		Gravity.CENTER, 0, 0);
	}

	public static void close() {
		if (progressBarInDialog != null) {
			progressBarInDialog.close();
			progressBarInDialog = null;
		}

		if (progressBarDialog != null) {
			progressBarDialog.close();
			progressBarDialog = null;
		}
	}


	/**
	 * Ignores any click that comes no more than 1000 ms after the last accepted one: with clicks
	 * at 5000, 5800 and 6001 ms, the first and third reach onNoDoubleClick and the second is
	 * dropped.
	 */
	public abstract class NoDoubleClickListener implements View.OnClickListener {
		public static final int MIN_CLICK_DELAY_TIME = 1000;
		private long lastClickTime = 0;

		@Override
		public void onClick(View v) {
			long currentTime = System.currentTimeMillis();
			// lastClickTime starts at 0, so the first click passes because the current time is far
			// more than 1000 ms.
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				onNoDoubleClick(v);
			}
		}

		public abstract void onNoDoubleClick(View v);
	}
}
