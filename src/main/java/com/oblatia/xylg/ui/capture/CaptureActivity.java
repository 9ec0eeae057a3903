/*
 * onCreate reads the "result" extra and, when it is non-empty, passes it to handleDecode.
 * handleDecode sets the activity result, starts the matching screen and finishes. With no extra or
 * an empty one, the screen just stays open on its frame.
 */
package com.oblatia.xylg.ui.capture;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;
import com.oblatia.xylg.ui.web.OblatiaWapActivity;

/**
 * Scan screen. The camera is a device this build has none of: the screen shows its frame and
 * takes the scanned code from the "result" extra of its Intent. A code is returned like a scan
 * result ("result" extra, RESULT_OK) and opened: a link in the web page, any other code as a goods
 * search.
 */
public class CaptureActivity extends OblatiaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_capture);
		mBackButton = (ImageButton) findViewById(R.id.back);
		String result = getIntent().getStringExtra("result");
		if (result != null && !"".equals(result)) {
			handleDecode(result);
		}
	}

	public void handleDecode(String result) {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		resultIntent.putExtras(bundle);
		// The result is set before finish, so the caller still receives RESULT_OK with the same
		// text even though another screen is started.
		setResult(RESULT_OK, resultIntent);

		Intent i;
		Bundle b = new Bundle();
		if (result.startsWith("http://") || result.startsWith("https://")) {
			i = new Intent(this, OblatiaWapActivity.class);
			b.putString("url", result);
		} else {
			i = new Intent(this, OblatiaGoodsListActivity.class);
			b.putBoolean("isSearch", true);
			b.putString("keyword", result);
		}
		i.putExtras(b);
		startActivity(i);
		finish();
	}

}
