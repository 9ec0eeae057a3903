/*
 * Turns Unix timestamps given in seconds into either a formatted date or a countdown to that
 * moment.
 */
package com.oblatia.quamenia.util;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * Seconds are multiplied by 1000 for Date and formatted in the device's default time zone;
	 * non-numeric input throws NumberFormatException.
	 */
	public static String convertTime(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long timestamp = Long.parseLong(time);
		String date = formatter.format(new Date(timestamp * 1000));
		return date;
	}

	/**
	 * Returns null for a moment that is now or in the past. Otherwise the remaining time is split
	 * into whole days, hours, minutes and seconds and packed into a Time as second, minute, hour
	 * and month-day, with month and year set to 0.
	 */
	public static Time calTime(String t) {
		long submitTime = Long.parseLong(t) * 1000;
		long realTime = System.currentTimeMillis();
		if (submitTime <= realTime) {
			return null;
		}
		long dValue = submitTime - realTime;
		// Example: 90,061,000 ms remaining gives d = 1; 90,061,000 / 3,600,000 = 25, minus 24
		// gives h = 1; likewise m = 1 and s = 1.
		int d = (int) (dValue / (1000 * 60 * 60 * 24));
		int h = (int) (dValue / (1000 * 60 * 60) - d * 24);
		int m = (int) (dValue / (1000 * 60) - d * 24 * 60 - h * 60);
		int s = (int) (dValue / 1000 - d * 24 * 60 * 60 - h * 60 * 60 - m * 60);
		Time time = new Time();
		time.set(s, m, h, d, 0, 0);
		return time;
	}
}
