package com.oblatia.xylg.ui.members;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.oblatia.xylg.R;

/**
 * The share board of the referral screen: shares or copies the register link carrying the
 * member's uid. Sharing goes through the system's share chooser.
 */
public class RegisterShareBoard extends PopupWindow implements OnClickListener {
	private static final String URL = "http://mall.example/wap/index.php?act=login&op=toregister&uid=";
	private Activity mActivity;
	private String mUserId;

	public RegisterShareBoard(Activity activity, String userId) {
		mActivity = activity;
		mUserId = userId;
		View rootView = LayoutInflater.from(activity).inflate(R.layout.layout_register_shareboard, null);
		rootView.findViewById(R.id.friends).setOnClickListener(this);
		rootView.findViewById(R.id.copylink).setOnClickListener(this);
		rootView.findViewById(R.id.cancelshare).setOnClickListener(this);
		setContentView(rootView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		String link = URL + mUserId;
		switch (v.getId()) {
		case R.id.friends:
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, mActivity.getResources().getString(R.string.share_register) + link);
			mActivity.startActivity(Intent.createChooser(send,
					mActivity.getResources().getString(R.string.share_to)));
			break;
		case R.id.copylink:
			ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setPrimaryClip(ClipData.newPlainText("link", link));
			Toast.makeText(mActivity, R.string.link_copied, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		dismiss();
	}
}
