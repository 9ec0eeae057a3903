/*
 * Opens the tenpay payment page in a WebView. onCreate reads pay_sn, from and fhtype from the
 * intent, builds a payment URL carrying the user's token (or takes a url extra instead) and loads
 * it. Every navigation inside the page is intercepted. A final path segment starting with s or f
 * ends the flow, sends the user to the home screen or to the order list depending on from, and
 * finishes this activity.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 财富通支付接口<br>
 * 说明：初始化URL,url:http://mall.example/mobile/index.php?act=member_payment&op=pay&pay_type=tenpay&<br>
 * 参数:pay_sn(支付单号) fhtype(分期类型) key
 */
public class CFTActivity extends OblatiaBaseActivity {
	
	private WebView web;
	/**
	 * 传送过来的支付单号
	 */
	private String paySn;
	/**
	 * 分期类型
	 */
	private String fhType;
	/**
	 * 财富通支付接口初始化URL
	 */
	private static final String url="http://mall.example/mobile/index.php?act=member_payment&op=pay&pay_type=tenpay&";
	
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_caifutong);
		mBackButton=(ImageButton) findViewById(R.id.back);
		web=(WebView) findViewById(R.id.web);

		initUrl();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 初始化网页内容，通过URL获得html网页
	 */
	private void initWeb(){
		GetUrl gu=new GetUrl();
		gu.execute();
	}
	/**
	 * 根据url初始化webview
	 */
	@SuppressLint("SetJavaScriptEnabled") private void initWebView(String data){
		
		WebSettings webSettings=web.getSettings();
		// The payment page runs with JavaScript and file access enabled, and text without a
		// declared charset is read as UTF-8.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setDefaultTextEncodingName("UTF-8");
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// the last path segment starting with "s" or "f" marks the end of the payment
				String s=url.substring(url.lastIndexOf("/")+1);
				// For example, a URL ending in /sabc gives the segment sabc and ends the payment,
				// while one ending in /pay keeps browsing. A URL ending in / gives an empty
				// segment, which matches neither.
				if(s.startsWith("s")||s.startsWith("f")){
					// Comparing on the literal keeps a null from on the else path. The value yue
					// leads to home tab 4, and every other value leads to OblatiaOrderInfoActivity
					// frag 0.
					if("yue".equals(from)){
						Intent intent=new Intent(CFTActivity.this,OblatiaHomeActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("tabid", 4);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						Intent intent=new Intent(CFTActivity.this,OblatiaOrderInfoActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("frag", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					// Finishing removes the payment page from the back stack, so back does not
					// reopen it.
					CFTActivity.this.finish();
				}else{
					// Returning true stops the WebView from loading on its own, so every other URL
					// is loaded here explicitly.
					view.loadUrl(url);
					Log.e("cftzhifu", "the url is "+url);
				}
				return true;
			}
		});
		web.loadUrl(data);
	}
	
	/**
	 * 创建支付url并加载
	 */
	private void initUrl(){
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The intent must carry extras; a missing pay_sn or fhtype becomes the text null in the
		// built URL.
		paySn=bundle.getString("pay_sn");
		from=bundle.getString("from");
		fhType=bundle.getString("fhtype");
		
		Log.e("payurl", "the url is http://mall.example/mobile/index.php?act=member_payment&op=pay&pay_type=tenpay&pay_sn="+paySn+"&fhtype="+fhType);
		
		String payUrl="http://mall.example/mobile/index.php?act=member_payment&op=pay&pay_type=tenpay&pay_sn="+paySn+"&fhtype="+fhType+"&key="+User.getUser().getToken();
		// A url extra replaces the built URL entirely, so pay_sn, fhtype and the token are then
		// not added by this code.
		String url=bundle.getString("url");
		if(url==null){
			url=payUrl;
		}
		initWebView(url);
	}
	
	class GetUrl extends AsyncTask<String, String, String>{
		private String webString;
		private JSONObject json;
		@Override
		protected String doInBackground(String... arg0) {
			params.add(new BasicNameValuePair("key",User.getUser().getToken()));
			webString=mJSONParser.getWebString("", "POST", params);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if(webString!=null){
				Log.e("caifutong", "the result is "+webString);
				initWebView(webString);
			}
		}
	}
	
}
