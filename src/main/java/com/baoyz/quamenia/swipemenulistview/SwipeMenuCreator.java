package com.baoyz.quamenia.swipemenulistview;

/**
 * Implementations fill the given menu; nothing is returned.
 */
public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);

}
