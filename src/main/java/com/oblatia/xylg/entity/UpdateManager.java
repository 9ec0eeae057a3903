/*
 * checkUpdate only shows the update_latest toast on mContext, with no network access and no
 * version comparison. mContext is protected so subclasses can use it.
 */
package com.oblatia.xylg.entity;

import android.content.Context;
import android.widget.Toast;

import com.oblatia.xylg.R;

/**
 * Stand-in for the app's update check: the code names no update source, so the installed version
 * is taken as the latest one and the check says so.
 */
public class UpdateManager {

	protected Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate() {
		Toast.makeText(mContext, R.string.update_latest, Toast.LENGTH_SHORT).show();
	}
}
