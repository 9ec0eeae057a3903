// Stand-in for the outside library android-viewflow: ViewFlow under the name the mall's code imports; the takeout module's copy does the work.
package com.pelnodor.bannerview;

import android.content.Context;
import android.util.AttributeSet;

public class ViewFlow extends com.quamenia.pelnodor.bannerview.ViewFlow {

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
