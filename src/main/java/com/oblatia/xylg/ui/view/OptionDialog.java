/*
 * Builds a two-button dialog tied to the members page fragment: the positive button calls its
 * startCaptureImage and the negative its openAlbum, and the dialog itself starts neither.
 */
package com.oblatia.xylg.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.home.OblatiaMembersPageFragment;

/**
 * Asks where a new head picture comes from: the camera or the album; the fragment starts either.
 */
public class OptionDialog extends AlertDialog {
	public OptionDialog(Activity activity, final OblatiaMembersPageFragment fragment) {
		super(activity);
		// As with any AlertDialog button, a click also dismisses the dialog.
		setButton(BUTTON_POSITIVE, activity.getString(R.string.takeout_photo), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				fragment.startCaptureImage();
			}
		});
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.takeout_album), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				fragment.openAlbum();
			}
		});
	}
}
