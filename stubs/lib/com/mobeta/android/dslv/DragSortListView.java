// Stand-in for the outside library drag-sort-listview: a ListView whose rows could be dragged to reorder; the app only ever turns dragging off.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Dragging is not rebuilt; the rows stay where the adapter puts them. */
	public void setDragEnabled(boolean enabled) {
	}
}
