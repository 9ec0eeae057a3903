// Stand-in for the outside service SDK umeng share (WeChat part): WXCallbackActivity, the screen WeChat answers a share through; with no WeChat here it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
