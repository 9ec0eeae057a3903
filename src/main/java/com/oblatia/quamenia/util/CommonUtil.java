/*
 * Static UI helpers for the app. showProgressDialog and close manage a single pair of loading
 * dialogs kept in static fields, so one pair is shared by every activity. The others show a
 * centered notice popup, tell whether a click follows the previous one too quickly, and disable a
 * view for a short time.
 */
package com.oblatia.quamenia.util;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.pay.NoticePopup;

public class CommonUtil {
	private static ProgressBarDialog progressBarDialog;
	private static ProgressBarInDialog progressBarInDialog;

	@SuppressWarnings("deprecation")
	public static void showProgressDialog(
			OblatiaBaseActivity activity, Boolean show) {
		// Activity.isDestroyed needs API 17 or later. Showing a dialog on a dead activity would
		// fail; hiding there still closes the dialogs.
		if (!show && (activity.isDestroyed() || activity.isFinishing())) {
			close();
			return;
		}
		if (activity.isDestroyed()) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		// Each dialog's constructor already shows it, so the show() calls below matter only for a
		// pair that already existed.
		if (progressBarInDialog == null) {
			progressBarInDialog = new ProgressBarInDialog(activity);
		}

		if (progressBarDialog == null) {
			progressBarDialog = new ProgressBarDialog(activity);
		}

		if (show) {
			progressBarDialog.show();
			progressBarInDialog.show();
		} else {
			progressBarInDialog.close();
			progressBarInDialog = null;
			progressBarDialog.close();
			progressBarDialog = null;
		}

	}

	public static void alertText(Activity activity, String str) {
		NoticePopup confimPopup = new NoticePopup(activity, str);
		// Anchored to the activity's decor view at the center with no offset.
		confimPopup.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);

	}

	/**
	 * Safe to call repeatedly: each dialog is closed and its field cleared only if it is non-null,
	 * so the next show builds fresh dialogs.
	 */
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

	private static long firstTime = 0;

	/**
	 * Returns true when this call comes within 700 ms of the previous one. Example: calls at 1000
	 * ms and 1500 ms give true for the second; one more at 2300 ms gives false. Every call resets
	 * the reference time, including the first, which compares against zero.
	 */
	public static boolean isInstantClick() {
		boolean click = false;
		long secondTime = System.currentTimeMillis();
		if ((secondTime - firstTime) <= 700) {
			click = true;
			firstTime = secondTime;
		} else {
			click = false;
			firstTime = secondTime;
		}
		return click;
	}
	/**
	 * Turns off clicks at once and turns them back on 2000 ms later. The Handler is bound to the
	 * calling thread's Looper, so call this from the UI thread.
	 */
	public static void disabledView(final View v){
		v.setClickable(false);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				v.setClickable(true);
			}
		  },2000);
	}
}
