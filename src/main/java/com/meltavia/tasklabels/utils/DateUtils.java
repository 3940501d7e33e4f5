/*
 * Turns a millisecond timestamp given as a string into a "yyyy-MM-dd" date-time string in 24-hour
 * or 12-hour form, using the locale from LUtil.setLocale().
 */
package com.meltavia.tasklabels.utils;

import android.content.Context;

import com.minetia.tasklabels.utils.LUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * type：true for 24-hour format. type：false for 12-hour format
	 * */
	public static String getStringFromTimeMillis(String timeMillis,
			boolean type, Context context) {
		Long dateLong = (long) 0;
		try {
			// A null or non-numeric string makes Long.valueOf throw NumberFormatException, so
			// formatting falls back to the current time.
			dateLong = Long.valueOf(timeMillis);
		} catch (NumberFormatException e) {
			dateLong = System.currentTimeMillis();
		}
		Date date = getDateFromTimeMillis(dateLong);
		String formatStr = "yyyy-MM-dd ";
		if (type) {
			formatStr += "HH:mm:ss";
		} else {
			// The 12-hour pattern adds an AM/PM marker through "a".
			formatStr += "hh:mm:ss a";
		}
		SimpleDateFormat format = new SimpleDateFormat(formatStr,
				LUtil.setLocale());
		return format.format(date);
	}

	public static Date getDateFromTimeMillis(Long timeMillis_Long) {
		Date date = null;
		try {
			// A null Long fails when unboxed for the Date constructor; the catch then returns the
			// current time.
			date = new Date(timeMillis_Long);
		} catch (Exception e) {
			date = new Date();
		}
		return date;
	}
}
