/*
 * Builds a focusable, full-width popup from layout_share_board, with the given title shown at the
 * top. The public constructor shares and copies the same line and confirms with share_copied.
 * Subclasses use the protected constructor to give separate share and copy texts and their own
 * toast. Every button dismisses the board after its action.
 */
package com.oblatia.xylg.ui.goods;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.xylg.R;

/**
 * Bottom share board of the detail page, and with other texts of the referral screen. Without the
 * share SDK it hands the text to the system's share sheet or copies it.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	private Activity mActivity;
	private String mText;
	private String mCopy;
	private int mCopied;

	public CustomShareBoard(Activity activity, String id, String name, String price) {
		// The line is built from the name, a space, the RMB string and the price. For example,
		// name Tea and price 12.00 give Tea, a space, the RMB string, then 12.00.
		this(activity, name + " " + activity.getResources().getString(R.string.RMB) + price,
				null, null, R.string.share_copied);
	}

	/** A board titled title that shares text and copies copy (both title when null). */
	protected CustomShareBoard(Activity activity, String title, String text, String copy, int copied) {
		super(activity);
		mActivity = activity;
		mText = text == null ? title : text;
		mCopy = copy == null ? title : copy;
		mCopied = copied;
		View root = LayoutInflater.from(activity).inflate(R.layout.layout_share_board, null);
		((TextView) root.findViewById(R.id.title)).setText(title);
		root.findViewById(R.id.friends).setOnClickListener(this);
		root.findViewById(R.id.copylink).setOnClickListener(this);
		root.findViewById(R.id.cancelshare).setOnClickListener(this);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setAnimationStyle(R.style.AnimationFade);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friends:
			// Sends mText through the system chooser under the share title. The board closes
			// whether or not a target is picked.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, mText);
			mActivity.startActivity(Intent.createChooser(i, mActivity.getResources().getString(R.string.share)));
			break;
		case R.id.copylink:
			ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies mCopy with no clip label, then shows the mCopied string resource as a toast.
			cm.setPrimaryClip(ClipData.newPlainText(null, mCopy));
			Toast.makeText(mActivity, mCopied, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Every click ends here and closes the board, including cancel and any other id.
		dismiss();
	}

}
