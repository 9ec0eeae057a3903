/*
 * Holds static state shared across the process: a HomeActivity reference that starts as null, and
 * a string that starts as "0".
 */
package com.oblatia.quamenia.util;

import com.oblatia.quamenia.home.HomeActivity;

public class ActivityHolder {
	public static HomeActivity PARENT = null;
	public static String num = "0";

}
