// Stand-in for the outside service SDK Tencent XG push: XGPushConfig; the push service is not rebuilt, so its settings do nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	/**
	 * Empty here; XG's version turns its SDK debug logging on or off.
	 */
	public static void enableDebug(Context context, boolean debugMode) {
	}
}
