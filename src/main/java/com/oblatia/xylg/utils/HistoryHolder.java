/*
 * Holds one static, never-replaced list of HGoods for the whole process.
 */
package com.oblatia.xylg.utils;

import com.oblatia.xylg.entity.HGoods;

import java.util.ArrayList;

public class HistoryHolder {
	public static final ArrayList<HGoods> hList = new ArrayList<HGoods>(); 
}
