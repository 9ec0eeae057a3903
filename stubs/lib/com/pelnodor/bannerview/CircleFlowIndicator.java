// Stand-in for the outside library android-viewflow: CircleFlowIndicator under the name the mall's code imports; the takeout module's copy does the work.
package com.pelnodor.bannerview;

import android.content.Context;
import android.util.AttributeSet;

public class CircleFlowIndicator extends com.quamenia.pelnodor.bannerview.CircleFlowIndicator {

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
