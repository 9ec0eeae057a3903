/*
 * Receives the WeChat SDK's result when a payment finishes and routes the user to a screen chosen
 * from stored flags. onCreate builds the API object and hands it the launching intent, which leads
 * the SDK to call back onResp on this handler. On success, onResp reads the "wxpay" preferences to
 * pick a destination; on errCode -1 it shows a failure toast. For each of the three handled codes,
 * it closes the activity.
 */
package com.oblatia.xylg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.oblatia.quamenia.home.HomeActivity;
import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.orderinfo.OblatiaOrderInfoActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
	SharedPreferences sp;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
		
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // Dispatches the intent's payload to onResp or onReq on this object.
        api.handleIntent(getIntent(), this);
        
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Closing on every resume also ends the activity for results that onResp does not handle.
		finish();
	}
	
	@Override
    public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
    	
		// 5: pay response from WeChat
		if (resp.getType() == 5) {   
			if(resp.errCode== 0)  {
				sp = getSharedPreferences("wxpay", MODE_PRIVATE);
				
				// "yepay" is checked before "waimai", and both default to false, so with neither
				// flag set the order info screen opens with frag 0.
				boolean isyepay = sp.getBoolean("yepay",false); 
				boolean iswaimai = sp.getBoolean("waimai",false); 
				if(isyepay) {
					Intent i = new Intent(WXPayEntryActivity.this, OblatiaHomeActivity.class);
					Bundle bd=new Bundle();
					bd.putInt("tabid", 4);
					i.putExtras(bd);
					startActivity(i);
				}else {
				   if(iswaimai) {
						Intent i = new Intent(WXPayEntryActivity.this, HomeActivity.class);
						startActivity(i);
					}else {
						Intent i = new Intent(WXPayEntryActivity.this, OblatiaOrderInfoActivity.class);
						Bundle b = new Bundle();
						b.putInt("frag", 0);
						i.putExtras(b);
						startActivity(i);
					}
				}
				finish();
			} else if (resp.errCode== -1) {
				Toast.makeText(WXPayEntryActivity.this, R.string.pay_fail, Toast.LENGTH_SHORT).show();
				finish();
			} else if (resp.errCode == -2) {
				finish();
			}
		}
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

}
