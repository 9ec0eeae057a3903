/*
 * Holds a static list of PointAddress values, null until something assigns it.
 */
package com.oblatia.xylg.utils;

import com.oblatia.xylg.entity.PointAddress;

import java.util.List;

public class PointListHolder {
 public static List<PointAddress> pointList;
}
