// Stand-in for the outside service SDK WeChat (open SDK): WXAPIFactory; there is no WeChat app here, so it counts as not installed and nothing gets paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** Only a test sets these: whether WeChat counts as installed, and the answer a payment then gets
	 * (0 paid, -1 failed, -2 cancelled; null none), handed back as from WeChat through the app's wxapi.WXPayEntryActivity. */
	public static boolean wxAppInstalled = false;
	public static Integer payErrCode = null;

	private static final String ERR_CODE = "wxapi_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return wxAppInstalled;
			}

			@Override
			public boolean isWXAppInstalled() {
				return wxAppInstalled;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!wxAppInstalled) {
					return false;
				}
				if (req.getType() == 5 && payErrCode != null) {
					Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
					answer.putExtra(ERR_CODE, payErrCode.intValue());
					context.startActivity(answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
