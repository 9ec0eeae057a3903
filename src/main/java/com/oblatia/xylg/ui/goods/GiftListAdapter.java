/*
 * Adds nothing to GiftAdapter. The constructor only forwards the context and gift list, so the
 * rows look and behave exactly as they do there.
 */
package com.oblatia.xylg.ui.goods;

import android.content.Context;

import com.oblatia.xylg.adapter.GiftAdapter;
import com.oblatia.xylg.entity.Gift;

import java.util.List;

/**
 * The gifts of the detail page, shown like the cart's gifts.
 */
public class GiftListAdapter extends GiftAdapter {

	public GiftListAdapter(Context context, List<Gift> giftList) {
		super(context, giftList);
	}

}
