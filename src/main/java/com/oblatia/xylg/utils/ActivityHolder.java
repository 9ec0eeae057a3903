/*
 * Static slots for the home activity and a cart count kept as a string.
 */
package com.oblatia.xylg.utils;

import com.oblatia.xylg.ui.home.OblatiaHomeActivity;

public class ActivityHolder {
	public static OblatiaHomeActivity PARENT = null;
	/**
	 * Read by ShopcartAddAnimation as the badge count; it stays a string.
	 */
	public static String num = "0";
}
