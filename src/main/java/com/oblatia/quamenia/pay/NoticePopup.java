/*
 * Full-screen popup that shows the given text and closes only when its confirm button is pressed.
 */
package com.oblatia.quamenia.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatia.quamenia.R;

public class NoticePopup extends PopupWindow implements OnClickListener{

	public NoticePopup(Activity activity,String text){
		View rootView = LayoutInflater.from(activity).inflate(R.layout.takeout_layout_notice_popup_, null);
		rootView.findViewById(R.id.confimButtion).setOnClickListener(this);
		TextView t =(TextView)rootView.findViewById(R.id.alertText);
		t.setText(text);
		setContentView(rootView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		// Touches outside the popup do not dismiss it, and because it is focusable it takes input
		// ahead of the activity beneath.
		setOutsideTouchable(false);
		setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is registered, so any click that reaches here dismisses the
		// popup.
		dismiss();
	}

}
