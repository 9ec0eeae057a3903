/*
 * Shows a centered popup over the home activity announcing a red-packet amount, with a pulsing
 * amount text, a close icon and a register button. The constructor builds everything through init,
 * which dims the host window to 0.4 alpha as soon as it runs. show then places the popup and
 * starts the animation, and the dismiss listener cancels the animation and restores full alpha.
 * Calling init again reuses the built views and only reapplies the dimming and the listener.
 */
package com.oblatia.xylg.ui.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;

public class GetRedpacketPopupWindow {
	private TextView moneygift;
	private OblatiaHomeActivity mContext;
	private PopupWindow popuWindow;
	private TextView register;
	/**
	 * Scales the amount text from 1x to 2.4x on both axes around its own center, with both pivots
	 * at 0.5 of its own size. init, show and the dismiss listener all use this one instance.
	 */
	final ScaleAnimation animation = new ScaleAnimation(1, 2.4f, 1,
			2.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

	
	private String mMoney;

	public GetRedpacketPopupWindow(OblatiaHomeActivity context, String money) {
		mContext = context;
		mMoney = money;
		init();
	}

	public void init() {

		// The views are built only once. A repeated init skips this block but still redoes the
		// dimming and the listener below.
		if (popuWindow == null) {

			View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_redpaper, null);
			popuWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popuWindow.setAnimationStyle(R.style.AnimationFade);
			popuWindow.setFocusable(true);
			popuWindow.setOutsideTouchable(true);
			popuWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
			popuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			moneygift = (TextView) contentView.findViewById(R.id.moneygift);
			moneygift.setText(mMoney);// 设置红包的钱数
			
			TextView register_price = (TextView)contentView.findViewById(R.id.register_price);
			register_price.setText(mContext.getResources().getString(R.string.redpaper_price_register,mMoney));
			register = (TextView) contentView.findViewById(R.id.register);
			// Register dismisses first. A guest is then sent to the login screen with "isHome" set
			// to true, while a logged-in user only sees the popup close.
			register.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popuWindow.dismiss();
					if (!User.getUser().isLogin()) {
						Intent intent = new Intent(mContext,OblatiaMembersLoginActivity.class);
						Bundle b = new Bundle();
						b.putBoolean("isHome", true);
						intent.putExtras(b);
						mContext.startActivity(intent);
					}
				}
			});

			// Each cycle lasts 1000 ms and repeats 1000 times, so the pulse runs for roughly 16.7
			// minutes (1001 cycles) unless dismissal cancels it first.
			animation.setDuration(1000);
			animation.setRepeatCount(1000);
			moneygift.setAnimation(animation);

			ImageView papercloseView = (ImageView) contentView.findViewById(R.id.paperclose);
			papercloseView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popuWindow.dismiss();
				}
			});

		}

		// A background drawable is set so that touches outside the popup and the back key can
		// dismiss it on platforms that need one for that.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popuWindow.setBackgroundDrawable(cd);
		// Dimming happens here at build time, not in show, and only the dismiss listener undoes
		// it.
		LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.4f;
		mContext.getWindow().setAttributes(lp);
		popuWindow.update();
		popuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				animation.cancel();
				LayoutParams lp = mContext.getWindow().getAttributes();
				lp.alpha = 1f;
				mContext.getWindow().setAttributes(lp);
			}
		});
	}

	public void show() {
		if (popuWindow != null) {
			popuWindow.showAtLocation(mContext.getWindow().getDecorView(),Gravity.CENTER, 0, 0);
			animation.startNow();
		}
	}
}
