package com.oblatia.xylg.entity;

import android.content.Context;

/**
 * The update check at start: silent while there is no newer version (see UpdateManager).
 */
public class UpdateManager2 extends UpdateManager {

	public UpdateManager2(Context context) {
		super(context);
	}

	@Override
	public void checkUpdate() {
	}
}
