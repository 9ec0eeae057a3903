/*
 * Contract for pager adapters that give an icon resource for each page index, plus the page count.
 */
package com.quamenia.viewpagerindicator;

public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
