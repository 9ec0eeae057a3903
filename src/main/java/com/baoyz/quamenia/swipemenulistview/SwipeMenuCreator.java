/*
 * Single-method callback through which a caller fills in the given SwipeMenu.
 */
package com.baoyz.quamenia.swipemenulistview;

import com.baoyz.swipemenulistview.SwipeMenu;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);

}
