// Stand-in for the outside library PullScrollView: StretchScrollView under the name the takeout module imports; the mall's copy does the work.
package com.markmao.quamenia.pullscrollview.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class StretchScrollView extends com.markmao.pullscrollview.ui.widget.StretchScrollView {

	public StretchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
