/*
 * Reports whether an active network exists and is connected, using the ConnectivityManager from
 * MainAppliaction's global context.
 */
package com.oblatia.xylg.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblatia.xylg.app.MainAppliaction;

public class NetworkUtils {

	/** True when the app's context sees a connected network. */
	public static boolean checkNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) MainAppliaction.getGlobalContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, and so false.
		return info != null && info.isConnected();
	}
}
