// Stand-in for the outside service SDK Tencent XG push: XGPushManager; no push server here, so a registration answers at once with a token made on the device.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {

	private static String sToken;

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		// Calls back at once with a random token; XG asks its server first and answers later.
		if (sToken == null) {
			sToken = UUID.randomUUID().toString().replace("-", "");
		}
		callback.onSuccess(sToken, 0);
	}
}
