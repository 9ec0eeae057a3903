/*
 * Holds one JSONObject statically, null until assigned, for the whole process.
 */
package com.oblatia.xylg.utils;

import org.json.JSONObject;

public class ClassifyHolder {
	public static JSONObject globeJson = null;
}
