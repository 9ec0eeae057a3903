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
 * Bottom share board of the detail page. Without the share SDK it hands the goods text to the
 * system's share sheet or copies it.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	private Activity mActivity;
	private String mText;

	public CustomShareBoard(Activity activity, String id, String name, String price) {
		super(activity);
		mActivity = activity;
		mText = name + " " + activity.getResources().getString(R.string.RMB) + price;
		View root = LayoutInflater.from(activity).inflate(R.layout.layout_share_board, null);
		((TextView) root.findViewById(R.id.title)).setText(mText);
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
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, mText);
			mActivity.startActivity(Intent.createChooser(i, mActivity.getResources().getString(R.string.share)));
			break;
		case R.id.copylink:
			ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setPrimaryClip(ClipData.newPlainText(null, mText));
			Toast.makeText(mActivity, R.string.share_copied, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		dismiss();
	}

}
