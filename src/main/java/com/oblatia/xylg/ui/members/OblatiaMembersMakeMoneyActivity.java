/*
 * Shows a QR code for a registration link that carries the current user's uid, and opens one of
 * three sub-screens from its rows. The code is rebuilt in onResume as well as onCreate, so a uid
 * changed on another screen is picked up when the user comes back.
 */
package com.oblatia.xylg.ui.members;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.zxing.encoding.EncodingHandler;

public class OblatiaMembersMakeMoneyActivity extends OblatiaBaseActivity
		implements View.OnClickListener {
	private RelativeLayout record;
	private RelativeLayout award;
	private RelativeLayout earnmoney;
	private ImageView QRCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_members_makemoney);
		mBackButton = (ImageButton) findViewById(R.id.back);
		record = (RelativeLayout) findViewById(R.id.record);
		award = (RelativeLayout) findViewById(R.id.award);
		earnmoney = (RelativeLayout) findViewById(R.id.earnmoney);
		QRCode = (ImageView) findViewById(R.id.QRCode);

		record.setOnClickListener(this);
		award.setOnClickListener(this);
		earnmoney.setOnClickListener(this);
		// Together with onResume this builds the code twice on first launch, once in each
		// callback.
		inite();
	}

	@Override
	protected void onResume() {
		super.onResume();
		inite();
	}

	private void inite() {
		try {
			String url = "http://shop.example/wap/index.php?act=login&op=toregister&uid="
					+ User.getUser().getUid();
			if (!url.equals("")) {
				// EncodingHandler renders the URL at size 350 into a bitmap, replacing any earlier
				// image.
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(url, 350);
				QRCode.setImageBitmap(qrCodeBitmap);
			} else {
				Toast.makeText(this, R.string.string_urlbnwk,
						Toast.LENGTH_SHORT).show();
			}
		} catch (WriterException e) {
			// On an encoding failure the previous image, if any, stays and the trace is printed.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.record:
			intent.setClass(this, OblatiaMembersMakeMoneyRecordActivity.class);
			break;
		case R.id.earnmoney:
			intent.setClass(this,
					OblatiaMembersMakeMoneyEarnmoneyActivity.class);
			break;
		case R.id.award:
			intent
					.setClass(this, OblatiaMembersMakeMoneyAwardActivity.class);
			break;
		default:
			break;
		}
		// Only the three rows use this listener, so one case always sets the target class before
		// the activity starts.
		startActivity(intent);

	}

}
