/*
 * Passes CustomShareBoard a title, a share text made of a resource prefix followed by the register
 * URL with the user id appended, that bare URL, and the notice shown once it is copied.
 */
package com.oblatia.xylg.ui.members;

import android.app.Activity;

import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.goods.CustomShareBoard;

/**
 * The share board of the referral screen: shares or copies the register link carrying the
 * member's uid.
 */
public class RegisterShareBoard extends CustomShareBoard {
	private static final String URL = "http://mall.example/wap/index.php?act=login&op=toregister&uid=";

	public RegisterShareBoard(Activity activity, String userId) {
		super(activity, activity.getResources().getString(R.string.share_to),
				activity.getResources().getString(R.string.share_register) + URL + userId,
				URL + userId, R.string.link_copied);
	}
}
