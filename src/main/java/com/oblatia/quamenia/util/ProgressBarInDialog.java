/*
 * Loading dialog that uses the same style as ProgressBarDialog but a different layout, and starts
 * no animation. It shows itself on construction; close dismisses it.
 */
package com.oblatia.quamenia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.oblatia.quamenia.R;

public class ProgressBarInDialog extends Dialog {
	private Activity activity;
	private ImageView img;

	@SuppressLint("InflateParams")
	public ProgressBarInDialog(Activity activity) {
		super(activity, R.style.Takeout_layout_progressbar_dialog);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.takeout_layout_progressbar_in_dialog, null);
		img = (ImageView) view.findViewById(R.id.progress_dialog_img);
		view.setBackgroundColor(Color.parseColor("#00000000"));
		setContentView(view);
		// As with ProgressBarDialog, construction alone displays the dialog.
		this.show();
	}

	public void close() {
		dismiss();
	}
}
