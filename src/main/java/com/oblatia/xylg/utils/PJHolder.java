/*
 * Static slots for request parameters, one shop item and a list of shop items.
 */
package com.oblatia.xylg.utils;

import com.oblatia.xylg.entity.ShopItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class PJHolder {
	/**
	 * The parameter list is created once and only reassigned by other code, so its entries persist
	 * between uses.
	 */
	public static List<NameValuePair> params = new ArrayList<NameValuePair>();
	public static ShopItem shopItem = null;
	public static List<ShopItem> items = null;
	
}
