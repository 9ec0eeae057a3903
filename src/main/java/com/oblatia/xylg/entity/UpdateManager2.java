/*
 * Overrides checkUpdate with an empty body, so unlike its parent it shows no toast, though the
 * context is still stored.
 */
package com.oblatia.xylg.entity;

import android.content.Context;

/**
 * Stand-in for the update check at start: the code names no update source, so it does nothing
 * (see UpdateManager).
 */
public class UpdateManager2 extends UpdateManager {

	public UpdateManager2(Context context) {
		super(context);
	}

	@Override
	public void checkUpdate() {
	}
}
