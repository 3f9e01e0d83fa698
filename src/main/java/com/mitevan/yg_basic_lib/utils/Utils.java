/*
 * Static helpers that read display metrics through the global context, format second counts, and
 * build the current Monday-to-Sunday week.
 */
package com.mitevan.yg_basic_lib.utils;

import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 通用工具：尺寸、时间文字、本周日期（周一为一周的第一天）
 */
public class Utils {

    private static DisplayMetrics metrics() {
        return ContextUtil.getContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5, which becomes 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * 秒数 → "mm:ss"，满一小时为 "hh:mm:ss"
     */
    public static String formatTime(int seconds) {
        // Example: 3725 splits into 1 h, 2 min and 5 s, giving "01:02:05"; 125 gives "02:05".
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /**
     * 秒数 → "X小时Y分"
     */
    public static StringBuilder formatDuration(int seconds) {
        // Leftover seconds are dropped: 3725 gives "1小时2分".
        return new StringBuilder().append(seconds / 3600).append("小时").append(seconds % 3600 / 60).append("分");
    }

    public static String getMonthText(int month) {
        return month + "月";
    }

    /**
     * 本周周一 "yyyy-MM-dd"
     */
    public static String getCurrentWeekStart() {
        return DateUtils.formatDate(getCurrentWeekDates().get(0), DateUtils.DATE_PATTERN);
    }

    /**
     * 本周的周区间文字（周一的 "MM月dd日"）
     */
    public static String getCurrentWeekRange() {
        // Only Monday is formatted, as a two-digit month and a two-digit day.
        return DateUtils.formatDate(getCurrentWeekDates().get(0), "MM月dd日");
    }

    /**
     * 本周周一到周日的 7 个日期
     */
    public static List<Date> getCurrentWeekDates() {
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (dow+5)%7 is the number of days since
        // Monday: Monday 2 gives 0, Saturday 7 gives 5, Sunday 1 gives 6.
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        List<Date> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Each date keeps the current time of day, not midnight.
            dates.add(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
