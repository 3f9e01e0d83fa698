/*
 * Formats dates with SimpleDateFormat. A new formatter is built on every call, so no formatter
 * instance is shared between threads.
 */
package com.mitevan.yg_basic_lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String getCurrentDate(String pattern) {
        return formatDate(new Date(), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 今天的日期（yyyy-MM-dd）
     */
    public static String getToday() {
        // Reads the clock at call time and returns a zero-padded four-digit year, month and day.
        return getCurrentDate(DATE_PATTERN);
    }
}
