/*
 * Gives the WeChat integration its entry activity, with all behaviour inherited from the parent
 * callback class.
 */
package com.oblatia.xylg.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity  extends WXCallbackActivity {

}
