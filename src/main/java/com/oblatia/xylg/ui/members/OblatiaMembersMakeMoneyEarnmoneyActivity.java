/*
 * In onCreate and again on each onResume, builds a 350-pixel QR code of the registration link that
 * carries the current user's uid. The share button opens a RegisterShareBoard at the bottom of the
 * window.
 */
package com.oblatia.xylg.ui.members;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.zxing.encoding.EncodingHandler;

/**
 * Shows a QR code of the registration link carrying the user's uid, and a share board bound to the
 * same uid.
 */
public class OblatiaMembersMakeMoneyEarnmoneyActivity extends OblatiaBaseActivity {

	private ImageButton share;
	private ImageView QRCode;
	/**
	 * mUserId is captured once in onCreate, so the share board gets the uid from creation time
	 * while the QR code reads it again on every call to inite.
	 */
	private String mUserId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_members_earnmoney);
        mBackButton = (ImageButton) findViewById(R.id.back);
        share = (ImageButton) findViewById(R.id.share);
        QRCode = (ImageView) findViewById(R.id.QRCode);
        mUserId = User.getUser().getUid();
        share.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				RegisterShareBoard shareBoard = new RegisterShareBoard(OblatiaMembersMakeMoneyEarnmoneyActivity.this, mUserId);
				shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
	    });
        inite();
    }
    
    
	@Override
	protected void onResume() {
		super.onResume();
		inite();
	}



	private void inite(){
		try {
			String url = "http://mall.example/wap/index.php?act=login&op=toregister&uid="+User.getUser().getUid();
	    	if (!url.equals("")) {
	    		  // A WriterException from encoding is caught and printed, and setImageBitmap is
	    		  // skipped, so the previous image stays in place.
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
