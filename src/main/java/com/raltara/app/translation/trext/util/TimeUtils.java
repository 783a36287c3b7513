/*
 * Static helpers for the current time and for formatting and parsing times with SimpleDateFormat
 * in the device's default locale. getDateFormat makes a new format on each call, so callers never
 * share one instance.
 */
package com.raltara.app.translation.trext.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static DateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static String getNowString(DateFormat format) {
        return format.format(new Date(getNowMills()));
    }

    /**
     * 解析失败返回 -1
     */
    public static long string2Millis(String time, DateFormat format) {
        try {
            // With pattern HH:mm, "09:30" parses to that clock time on the epoch day in the
            // default time zone, not to a time today.
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
