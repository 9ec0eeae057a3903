/*
 * Shows the payment success layout and, three seconds later, opens OblatiaOrderInfoActivity with
 * frag set to 0. The Handler created in onCreate receives the delayed empty message on the main
 * thread. This activity is not finished, so it stays in the back stack.
 */
package com.oblatia.xylg.ui.orderinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.home.OblatiaBaseActivity;

public class OblatiaOrderCheckSuccessActivity extends OblatiaBaseActivity {
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zfsuccess);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Intent i = new Intent(OblatiaOrderCheckSuccessActivity.this,
						OblatiaOrderInfoActivity.class);
				Bundle b = new Bundle();
				b.putInt("frag", 0);
				i.putExtras(b);
				OblatiaOrderCheckSuccessActivity.this.startActivity(i);
			}
		};
		handler.sendEmptyMessageDelayed(0, 3000);
	}

}
