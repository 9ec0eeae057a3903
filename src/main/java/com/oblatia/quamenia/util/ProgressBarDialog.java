/*
 * Full-screen loading dialog with a transparent background and an animated image, styled by
 * Takeout_layout_progressbar_dialog. Building one shows it at once; close dismisses it.
 */
package com.oblatia.quamenia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.oblatia.quamenia.R;

public class ProgressBarDialog extends Dialog {
	private Activity activity;
	private ImageView img;

	@SuppressLint("InflateParams")
	public ProgressBarDialog(Activity activity) {
		super(activity, R.style.Takeout_layout_progressbar_dialog);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.takeout_layout_progressbar_dialog,
				null);
		img = (ImageView) view.findViewById(R.id.progress_dialog_img);
		Animation anim1 = AnimationUtils.loadAnimation(activity,
				R.anim.takeout_loading_dialog_progressbar);

		// The animation is attached before the view is set as content, so it runs as soon as the
		// constructor's show() puts the dialog on screen.
		img.setAnimation(anim1);
		
		view.setBackgroundColor(Color.parseColor("#00000000"));
		setContentView(view);
		// Building the dialog shows it, so a caller that only constructs one still displays it.
		this.show();
	}

	public void close() {
		dismiss();
	}
}
