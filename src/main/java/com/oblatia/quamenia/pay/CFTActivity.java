/*
 * Pays an order through a web page shown in a WebView. initUrl builds the payment address from the
 * intent's pay_sn and the user's token, or takes a ready address from the url extra, and
 * initWebView loads it. Every link the page follows passes through the WebViewClient, which either
 * loads it in place or ends the activity with RESULT_OK.
 */
package com.oblatia.quamenia.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.oblatia.quamenia.entity.User;

public class CFTActivity extends OblatiaBaseActivity {

	private WebView web;
	private String fhType;
	private String paySn;
	private String from;
	/**
	 * Base payment address ending in &, so query fields can be appended to it directly.
	 */
	private static final String url = "http://shop.takeout.example/mobile/index.php?act=wm_member_payment&op=pay&pay_type=tenpay&";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_caifutong);
		mBackButton = (ImageButton)findViewById(R.id.back);
		web = (WebView)findViewById(R.id.web);
		initUrl();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String data){
	        WebSettings webSettings = web.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setAllowFileAccess(false);
	        webSettings.setBuiltInZoomControls(true);
	        webSettings.setDefaultTextEncodingName("UTF-8");//设置默认的文本编码名称,以便在解码html页面时使用
	            web.setWebViewClient(new WebViewClient(){
	                @Override
	                public boolean shouldOverrideUrlLoading(WebView view, String url){
	                	// a last path segment starting with "s" or "f" ends the payment flow
	                	String u = url.substring(url.lastIndexOf("/")+1);
	                	// The segment is everything after the last slash, query included: for
	                	// a/b/sdone?x=1 it is sdone?x=1, which matches. With no slash at all, the
	                	// whole URL is tested. Both prefixes report the same RESULT_OK with remark
	                	// 1.
	                	if(u.startsWith("s") || u.startsWith("f")){
	                		Intent i = new Intent();
							i.putExtra("remark", "1");
							setResult(RESULT_OK, i);
	                		finish();
	                	}else{
	                		view.loadUrl(url);
	                		Log.e("cftzhifu","the url is " + url);
	                	}
	                    // Returning true stops the WebView from loading the URL itself, which is
	                    // why the else branch loads it explicitly.
	                    return true;
	                }
	            });
	            web.loadUrl(data);
	    }
	
	
	private void initUrl(){
		Intent i = getIntent();
		Bundle b = i.getExtras();
		paySn = b.getString("pay_sn");
		from = b.getString("from");
		fhType = b.getString("fhtype");
		Log.e("payurl", "the url is "+url + "pay_sn=" + paySn+"&fhtype=" + fhType);
		String u = url+"pay_sn=" + paySn + "&ftype=takeout_buy&key="+User.getUser().getToken();
		String r = b.getString("url");
		// A url extra overrides the built address; u is used only when that extra is absent.
		if(r==null){
			r = u;
		}
		initWebView(r);
	}
}
