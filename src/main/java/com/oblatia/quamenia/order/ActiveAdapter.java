/*
 * Extends DetailActivteAdapter with a second block of rows. The constructor keeps every active
 * text that matches no Youhui's discount_content, and getCount, getItem and getView place those
 * texts after the Youhui rows. Youhui rows get their icon through the base class, while the other
 * rows go through bindRow with -1 and show no icon.
 */
package com.oblatia.quamenia.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.quamenia.entity.Youhui;

import java.util.ArrayList;
import java.util.List;

/**
 * The order screen's offers: first those the cart gets (with icons), then the store's other offers.
 */
public class ActiveAdapter extends DetailActivteAdapter {

	private List<String> otherList = new ArrayList<String>();

	public ActiveAdapter(Context context, List<String> activeList, List<Youhui> youhuiList) {
		super(context, youhuiList);
		// Runs once in the constructor, so later changes to youhuiList do not update otherList.
		// Example: activeList [A, B, C] with one Youhui whose text is B gives the rows B, A, C.
		for (String active : activeList) {
			if (!gets(active)) {
				otherList.add(active);
			}
		}
	}

	private boolean gets(String active) {
		for (Youhui yh : youhuiList) {
			// The match is exact and case-sensitive; a null entry in activeList throws
			// NullPointerException here.
			if (active.equals(yh.discount_content)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return youhuiList.size() + otherList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past youhuiList.size() are shifted down into otherList: with two Youhui
		// rows, position 3 reads otherList index 1.
		return position < youhuiList.size() ? youhuiList.get(position) : otherList.get(position - youhuiList.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < youhuiList.size()) {
			return super.getView(position, convertView, parent);
		}
		return bindRow(convertView, -1, otherList.get(position - youhuiList.size()));
	}
}
