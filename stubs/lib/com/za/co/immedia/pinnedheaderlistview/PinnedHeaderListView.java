// Stand-in for the outside library PinnedHeaderListView: the takeout module's RecommendAutoListView showing a SectionedBaseAdapter's section headers and rows.
package com.za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.oblatia.quamenia.view.RecommendAutoListView;

/**
 * Nothing is pinned here; the library's view keeps the current section header fixed on top.
 */
public class PinnedHeaderListView extends RecommendAutoListView {

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
