/*
 * Shows the current activity's cursor while the task runs and hides it when the task ends. The
 * background step does nothing except publish one progress update, which AsyncTask delivers on the
 * UI thread.
 */
package com.oblatia.xylg.utils;

import android.os.AsyncTask;

import com.oblatia.xylg.ui.home.OblatiaBaseActivity;

public class MyAsyncTask extends AsyncTask<String, String, String> {

	@Override
	protected String doInBackground(String... params) {
		publishProgress("");
		return null;
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The same static activity that received showCursor(true) should still be current here, or
		// the hide goes to a different one.
		OblatiaBaseActivity.mCurrentActivity.showCursor(false);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		OblatiaBaseActivity.mCurrentActivity.showCursor(true);
	}

}
