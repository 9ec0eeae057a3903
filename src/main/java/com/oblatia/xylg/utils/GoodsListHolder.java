/*
 * Static lists of goods, shop items and gifts, shared across the app.
 */
package com.oblatia.xylg.utils;

import com.oblatia.xylg.entity.Gift;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.entity.ShopItem;

import java.util.ArrayList;
import java.util.List;

public class GoodsListHolder {
	/**
	 * The two final lists can be cleared and refilled but never replaced, while giftList can be
	 * reassigned.
	 */
	public static final List<Goods> goodsList = new ArrayList<Goods>();
	public static final List<ShopItem> sList = new ArrayList<ShopItem>(); 
	public static List<Gift> giftList = new ArrayList<Gift>();
}
