/*
 * Static fields shared between screens: a picture list, a selected index that starts at 0, and
 * order details that stay null until assigned.
 */
package com.oblatia.quamenia.util;

import java.util.ArrayList;
import java.util.List;

public class EvalHolder {
	public static List<String> picList = new ArrayList<String>();
	public static int picSelectedPos = 0;
	public static String order_id;
	public static String merchant_name;
	public static Double order_amount;
	public static String S_Image;

}
