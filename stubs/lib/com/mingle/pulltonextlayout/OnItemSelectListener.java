// Stand-in for the outside library PullToNextLayout: told which page a PullToNextLayout has moved to.
package com.mingle.pulltonextlayout;

import android.view.View;

public interface OnItemSelectListener {
	void onSelectItem(int position, View view);
}
