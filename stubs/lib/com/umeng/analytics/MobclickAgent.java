// Stand-in for the outside service SDK umeng analytics: MobclickAgent, whose page-time reports are not rebuilt; the calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
