/*
 * Shows a full-screen popup with a confirm button and an optional cancel button, and sends exactly
 * one answer to the static mHandler. A button click calls answer and then dismiss. The dismiss
 * listener calls answer again with dismissAnswer, but the answered flag lets only the first call
 * through. Subclasses pass their own layout and may change dismissAnswer.
 */
package com.oblatia.quamenia.order;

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

import com.oblatia.quamenia.R;

/**
 * Asks the user to confirm. The answer goes to mHandler as what=1 with "isConfim" = "yes", or
 * "no" for the other button or when the popup is dismissed without an answer.
 */
public class ConfimPopup extends PopupWindow implements OnClickListener, PopupWindow.OnDismissListener{

	/**
	 * Static and shared by every popup, so it has to be set before a popup is answered; while it
	 * is null, the answer is dropped.
	 */
	public static Handler mHandler;
	private boolean answered = false;
	/** the answer a dismissal without a button gives */
	protected String dismissAnswer = "no";

	public ConfimPopup(Activity activity,String text){
		this(activity, text, R.layout.takeout_layout_confim_popup);
	}

	protected ConfimPopup(Activity activity,String text,int layout){
		View rootView = LayoutInflater.from(activity).inflate(layout, null);
		rootView.findViewById(R.id.confim).setOnClickListener(this);
		View cancel = rootView.findViewById(R.id.cancel);
		// Layouts without a cancel view, such as the one-button layout, skip this listener.
		if(cancel != null){
			cancel.setOnClickListener(this);
		}
		TextView t =(TextView)rootView.findViewById(R.id.confimText);
		// an empty text keeps the layout's own question
		if(!"".equals(text)){
			t.setText(text);
		}
		setContentView(rootView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(false);
		setTouchable(true);
		setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than confim counts as "no".
		answer(v.getId() == R.id.confim ? "yes" : "no");
		dismiss();
	}

	@Override
	public void onDismiss() {
		answer(dismissAnswer);
	}

	private void answer(String isConfim) {
		// Example: tapping confim sends "yes", then dismiss triggers onDismiss, whose call returns
		// here because answered is already true.
		if(answered || mHandler == null){
			return;
		}
		answered = true;
		Message msg = mHandler.obtainMessage(1);
		Bundle b = new Bundle();
		b.putString("isConfim", isConfim);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

}
