/*
 * Converts timestamps given as decimal strings of seconds since the epoch. They can become a
 * formatted date or a countdown split into days, hours, minutes and seconds. Non-numeric input
 * makes Long.parseLong throw NumberFormatException.
 */
package com.oblatia.xylg.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	public static String convertTime(String time){
		// Formats in the device's default time zone, so "60" gives 1970-01-01 00:01:00 only under
		// UTC.
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lt = Long.parseLong(time);
		return format.format(new Date(lt*1000));
	}
	
	public static Time calTime(String end){
		convertTime(end);
		long endMili = Long.parseLong(end)*1000;
		long now = System.currentTimeMillis();
		// An end time at or before now has nothing left to count, so the caller gets null.
		if(endMili <= now)
			return null;
		long timeLen = endMili-now;
		// Example: 90061000 ms left gives day 1, hour 1, minute 1 and second 1, because each step
		// subtracts the larger units already counted.
		int day = (int) (timeLen /(1000*60*60*24));
		int hour = (int) (timeLen /(1000*60*60) - day * 24);
		int minute = (int) (timeLen/(1000*60)-day*24*60-hour*60);
		int second = (int) (timeLen/1000-day*24*60*60-hour*60*60-minute*60);
		Time time = new Time();
		// The Time fields carry a duration rather than a date: the day count goes into monthDay,
		// while month and year stay 0.
		time.set(second, minute, hour, day, 0, 0);
		return time;
	}
}
