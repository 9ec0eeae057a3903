// Stand-in for the outside library PullScrollView: a StretchScrollView whose header view grows to fill the gap when pulled down at the top.
package com.markmao.pullscrollview.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullScrollView extends StretchScrollView {

	private View mHeader;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeader(View header) {
		mHeader = header;
	}

	@Override
	protected void stretch(float offset) {
		super.stretch(offset);
		if (mHeader != null && mHeader.getHeight() > 0) {
			float scale = 1 + Math.max(0, offset) / mHeader.getHeight();
			mHeader.setPivotY(mHeader.getHeight());
			mHeader.setScaleX(scale);
			mHeader.setScaleY(scale);
		}
	}
}
