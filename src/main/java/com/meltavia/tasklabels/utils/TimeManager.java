package com.meltavia.tasklabels.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeManager {

    public static boolean isTodayTime(long dataMillis) {
        // Zero is treated as no timestamp and never counts as today.
        if (dataMillis == 0)
            return false;
        long[] range = todayMillis();
        if (range != null) {
            // The start is inclusive; the end is 23:59:59.000, so times up to the close of the
            // day's final second are included.
            if (dataMillis >= range[0]
                    && dataMillis < range[1] + 1000)
                return true;
            if (dataMillis > range[1]) {
            } else if (dataMillis < range[0]) {
            }
        }
        return false;
    }

    // Start and end of the current day (00:00:00 and 23:59:59) in millis, or null if parsing fails.
    public static long[] todayMillis() {
        long[] range = new long[2];
        Date currentDate = new Date();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.US);
        // Formatting and parsing both use the default time zone, so the range covers the local
        // calendar day.
        String currentDay = day.format(currentDate);
        String start = currentDay + " 00:00:00";
        String end = currentDay + " 23:59:59";
        long startTime;
        long endTime;
        try {
            startTime = time.parse(start).getTime();
            endTime = time.parse(end).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        range[0] = startTime;
        range[1] = endTime;
        return range;
    }
}
