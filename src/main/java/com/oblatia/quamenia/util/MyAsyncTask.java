/*
 * Shows the current activity's loading cursor while a background task runs and hides it when the
 * task ends. The publishProgress call carries the "show" step from the worker thread to the UI
 * thread.
 */
package com.oblatia.quamenia.util;

import android.os.AsyncTask;

import com.oblatia.quamenia.base.OblatiaBaseActivity;

public class MyAsyncTask extends AsyncTask<String, String, String> {

	@Override
	protected String doInBackground(String... arg0) {
		this.publishProgress("");
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Requires OblatiaBaseActivity.mCurrentActivity to be non-null at both callbacks.
		OblatiaBaseActivity.mCurrentActivity.showCursor(false);

	}

	@Override
	protected void onProgressUpdate(String... values) {
		OblatiaBaseActivity.mCurrentActivity.showCursor(true);
	}

}
