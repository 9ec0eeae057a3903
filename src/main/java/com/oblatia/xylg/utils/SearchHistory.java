/*
 * Holds a static, growable list of search strings, shared process-wide.
 */
package com.oblatia.xylg.utils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
	public static List<String> histories = new ArrayList<String>();
}
