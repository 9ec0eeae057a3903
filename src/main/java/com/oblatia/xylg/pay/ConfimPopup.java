package com.oblatia.xylg.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatia.xylg.R;

/**
 * A confirm popup: a text with OK and cancel.
 * The answer goes to the static mHandler, which the caller sets after showing the popup: what 1,
 * with "isConfim" = "yes" for OK and "no" for cancel.
 */
public class ConfimPopup extends PopupWindow implements OnClickListener {

	public static Handler mHandler;

	public ConfimPopup(Activity activity, String text) {
		View rootView = LayoutInflater.from(activity).inflate(R.layout.takeout_layout_confim_popup, null);
		rootView.findViewById(R.id.confim).setOnClickListener(this);
		rootView.findViewById(R.id.cancel).setOnClickListener(this);
		TextView t = (TextView) rootView.findViewById(R.id.alertText);
		t.setText(text);
		setContentView(rootView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(false);
		setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(1);
			Bundle b = new Bundle();
			b.putString("isConfim", v.getId() == R.id.confim ? "yes" : "no");
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

}
