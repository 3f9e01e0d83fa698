/*
 * Serializable year, month and day holder. toString zero-pads to a fixed-width yyyy-MM-dd, so
 * CalendarView can compare dates as strings, which sort in the same order as the dates for
 * four-digit years.
 */
package com.mitevan.yg_basic_lib.widget.calendar;

import java.io.Serializable;
import java.util.Locale;

/**
 * 日历上的一天，月份从1开始
 */
public class Calendar implements Serializable {

    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * yyyy-MM-dd
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
