/*
 * Shows a QR code for a fixed download link on the invite screen, and makes the description text
 * scrollable. The code is made once in onCreate at 350 pixels by EncodingHandler and set on the
 * image view.
 */
package com.oblatia.xylg.ui.members;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.zxing.encoding.EncodingHandler;

/**
 * 二维码界面
 * 
 */
public class OblatiaMembersTransActivity extends OblatiaBaseActivity{
	private ImageView QRCode;
	private TextView text_teans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_trans);
		mBackButton = (ImageButton) findViewById(R.id.back);
		QRCode = (ImageView) findViewById(R.id.QRCode);
		text_teans = (TextView) findViewById(R.id.text_teans);
		// Lets the TextView scroll its own long text without being placed inside a ScrollView.
		text_teans.setMovementMethod(ScrollingMovementMethod.getInstance());
		inite();
	}
	
	private void inite(){
		try {
			String url = "http://shop.example/app/app.apk";
			if (!url.equals("")) {
				// 350 is the size requested from EncodingHandler. If it throws WriterException,
				// the trace is printed and the image view stays empty.
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(url, 350);
				QRCode.setImageBitmap(qrCodeBitmap);
			} else {
				Toast.makeText(this, R.string.string_urlbnwk, Toast.LENGTH_SHORT).show();
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
