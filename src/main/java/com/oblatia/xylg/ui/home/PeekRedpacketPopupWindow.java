/*
 * Popup inviting the user to open a red packet. Its close icon only dismisses, and its packet
 * image dismisses and then branches on login state. A guest is sent to the login activity with
 * "isHome" set to true, while a logged-in user gets a new PeekRedpacketPopupResultWindow shown in
 * its place. Like the other popups here, init dims the host window to 0.4 alpha at build time and
 * the dismiss listener restores it to 1.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;

public class PeekRedpacketPopupWindow {

    private OblatiaHomeActivity mContext;
    private PopupWindow popuWindow;

    public PeekRedpacketPopupWindow(OblatiaHomeActivity context) {
        super();
        mContext = context;

        init();
    }

    public void init() {

        if (popuWindow == null) {

            View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_peekredpaper, null);
            popuWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popuWindow.setAnimationStyle(R.style.AnimationFade);
            popuWindow.setFocusable(true);
            popuWindow.setOutsideTouchable(true);
            popuWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            popuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            final ImageView papercloseView = (ImageView) contentView.findViewById(R.id.paperclose);
            papercloseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popuWindow.dismiss();
                }
            });

            ImageView peekredpacket = (ImageView) contentView.findViewById(R.id.peekredpacket);
            peekredpacket.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Dismissing before the result window is built lets this popup's listener
                	// restore full alpha first. The result window's own dimming is therefore not
                	// undone afterwards.
                	popuWindow.dismiss();
                	if (!User.getUser().isLogin()) {
						Intent intent = new Intent(mContext,OblatiaMembersLoginActivity.class);
						Bundle b = new Bundle();
						b.putBoolean("isHome", true);
						intent.putExtras(b);
						mContext.startActivity(intent);
					} else {
						// A new result window is built on each tap, so it reads the stored amount
						// fresh each time.
						PeekRedpacketPopupResultWindow peekRedpacketPopupResultWindow = new PeekRedpacketPopupResultWindow(mContext);
						peekRedpacketPopupResultWindow.show();
					}
                }
            });
        }
        // The background drawable lets this focusable, outside-touchable popup close on outside
        // touches and the back key on platforms that require one.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popuWindow.setBackgroundDrawable(cd);
        LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mContext.getWindow().setAttributes(lp);
        popuWindow.update();
        popuWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
            }
        });

    }

    public void show() {

        if (popuWindow != null) {
            popuWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

    }

}
