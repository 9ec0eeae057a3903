/*
 * Holds a static list of ShopItem values, null until something assigns it.
 */
package com.oblatia.xylg.utils;

import com.oblatia.xylg.entity.ShopItem;

import java.util.List;

public class ShoppingHolder {
 public static List<ShopItem> shopList;
}
