/*
 * Result popup that PeekRedpacketPopupWindow opens for a logged-in user. It states the amount
 * stored in the "startupstate" preferences and offers two exits: one only closes, the other closes
 * and asks the home activity to switch to fragment 4. Construction builds the popup and dims the
 * window through init. show places it at the center of the home window, and its dismiss listener
 * restores full alpha.
 */
package com.oblatia.xylg.ui.home;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.oblatia.xylg.R;

public class PeekRedpacketPopupResultWindow {

    private OblatiaHomeActivity mContext;
    private PopupWindow popuWindow;
    private TextView gotoshop;
    private TextView lookmoney;
    
    
    
    public PeekRedpacketPopupResultWindow(OblatiaHomeActivity context){
        super();
        mContext = context;

        init();
    }

    public void init() {

        if (popuWindow == null) {

            View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_peekredpaper_result, null);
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
            // Mode 0 is MODE_PRIVATE, so this reads the same file the guide and splash tasks
            // write. "-1" marks an amount that was never stored.
            String redpacketmoney  = mContext.getSharedPreferences("startupstate", 0).getString("redpacketmoney","-1");
            // With no stored amount, both texts keep whatever the layout defines.
            if (!"-1".equalsIgnoreCase(redpacketmoney)) {
            	TextView money_layout = (TextView) contentView.findViewById(R.id.money_layout);
            	// Both strings pass the stored amount as the format argument of a resource
            	// template; for example, a stored "5" fills each template.
            	money_layout.setText(mContext.getResources().getString(R.string.redpaper_price,redpacketmoney));
            	
            	TextView money_layout_hint = (TextView) contentView.findViewById(R.id.money_layout_hint);
            	money_layout_hint.setText(mContext.getResources().getString(R.string.redpaper_price_hint,redpacketmoney));
			}
            
            TextView gotoshop =  (TextView) contentView.findViewById(R.id.gotoshop);
            gotoshop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	popuWindow.dismiss();
                }
            });
            
            TextView lookmoney =  (TextView) contentView.findViewById(R.id.lookmoney);
            lookmoney.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	popuWindow.dismiss();
                	// Dismissal comes first, so the dismiss listener restores full alpha before
                	// the home activity changes fragment.
                	mContext.switchToFragment(4);
                }
            });
        }
        // Runs on every init call, also when the views already exist. The window stays dimmed at
        // 0.4 until this popup is dismissed.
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
