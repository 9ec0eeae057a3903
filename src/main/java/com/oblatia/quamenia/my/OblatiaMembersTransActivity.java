/*
 * Shows a QR code for a fixed download link, plus a text view made scrollable. inite encodes the
 * link with the zxing EncodingHandler and places the bitmap in the image view. Any exception from
 * the encoding is only printed, which leaves the image empty.
 */
package com.oblatia.quamenia.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.base.OblatiaBaseActivity;
import com.zxing.encoding.EncodingHandler;

public class OblatiaMembersTransActivity extends OblatiaBaseActivity {
	private ImageView QRCode;
	private TextView text_teans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_layout_members_trans);
		mBackButton = (ImageButton)findViewById(R.id.back);
		QRCode = (ImageView)findViewById(R.id.QRCode);
		text_teans = (TextView)findViewById(R.id.text_teans);
		 // 设置textView 可滑动
		text_teans.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		inite();
	}
	
	/**
	 * 初始化控件
	 */
	private void inite(){
		// 初始化二维码
		try {
			String url = "http://shop.takeout.example/app/legou1.apk";
			  // An empty link shows a toast instead of trying to encode nothing.
			  if (!url.equals("") ) {
				  Bitmap qrCodeBitmap = EncodingHandler.createQRCode(url,350);				  
				  QRCode.setImageBitmap(qrCodeBitmap);
			  } else {
				  Toast.makeText(OblatiaMembersTransActivity.this,
						  R.string.takeout_string_urlbnwk,
		        		  Toast.LENGTH_SHORT).show();
			  }
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}

}
