/*
 * Holds search history strings in one static list shared by all callers.
 */
package com.oblatia.quamenia.entity;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
	public static List<String> histories = new ArrayList<String>();
}
