/*
 * Reuses ConfimPopup's answer flow with the one-button layout. Setting dismissAnswer after super
 * is enough, because it is read only when the popup is dismissed.
 */
package com.oblatia.quamenia.order;

import android.app.Activity;

import com.oblatia.quamenia.R;

/**
 * A ConfimPopup with a single OK button: it answers "yes", dismissed or not.
 */
public class ConfimPopupOne extends ConfimPopup{

	public ConfimPopupOne(Activity activity,String text){
		super(activity, text, R.layout.takeout_layout_confim_popupone);
		dismissAnswer = "yes";
	}
}
