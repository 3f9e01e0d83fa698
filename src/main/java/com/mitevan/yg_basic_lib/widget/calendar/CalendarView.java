/*
 * Draws one month as a header row above a 6×7 grid of TextViews built in code. showMonth fills the
 * grid and runs again after every change. shown holds the displayed month and always sits on day
 * 1. Each day cell carries its date as a tag, which a click passes to onDayClick.
 * java.util.Calendar is written out in full because this package's own Calendar holds the picked
 * day.
 */
package com.mitevan.yg_basic_lib.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 月历：单选一天，可翻到上月、下月
 */
public class CalendarView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final java.util.Calendar shown = java.util.Calendar.getInstance();
    /**
     * 42 cells make 6 weeks: a 31-day month starting on Saturday has first 6 and ends in cell 36,
     * so six rows always suffice.
     */
    private final TextView[] cells = new TextView[42];
    private Calendar selected;
    private boolean singleMode;
    private int clickMode;
    private OnMonthChangeListener onMonthChangeListener;
    private OnCalendarSelectSingeDayListener onCalendarSelectSingeDayListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Day 1 makes DAY_OF_WEEK give the weekday of the month's first day. It also keeps
        // add(MONTH) from clamping, as moving from a 31st into a 30-day month would.
        shown.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // Row -1 is the weekday header, Sunday first to match DAY_OF_WEEK order; it is not stored
        // in cells and gets no click listener.
        for (int row = -1; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(13);
                if (row < 0) {
                    cell.setText(WEEK[col]);
                    cell.setTextColor(Color.GRAY);
                } else {
                    cells[row * 7 + col] = cell;
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDayClick((Calendar) v.getTag());
                        }
                    });
                }
                line.addView(cell, new LayoutParams(0, (int) (28 * getResources().getDisplayMetrics().density), 1));
            }
            addView(line);
        }
        showMonth();
    }

    public void setSelectSingleMode() {
        singleMode = true;
        // Clears any earlier pick. Only in single mode does a click store a selection and
        // highlight it.
        selected = null;
        showMonth();
    }

    /**
     * 1：今天以后的日子不能点
     */
    public void setClickMode(int clickMode) {
        this.clickMode = clickMode;
        showMonth();
    }

    public int getCurMonth() {
        return shown.get(java.util.Calendar.MONTH) + 1;
    }

    public void scrollToPre(boolean smoothScroll) {
        moveMonth(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        moveMonth(1);
    }

    private void moveMonth(int amount) {
        // add rolls the year over, so stepping back from January gives December of the year
        // before. The listener gets the new year and 1-based month after the redraw.
        shown.add(java.util.Calendar.MONTH, amount);
        showMonth();
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(shown.get(java.util.Calendar.YEAR), getCurMonth());
        }
    }

    private void onDayClick(Calendar day) {
        if (singleMode) {
            selected = day;
            showMonth();
        }
        if (onCalendarSelectSingeDayListener != null) {
            onCalendarSelectSingeDayListener.OnCalendarSelectSingeDay(day);
        }
    }

    private void showMonth() {
        // Uses the same zero-padded format as Calendar.toString, so equals and compareTo work as
        // date comparisons. It is recomputed on every redraw.
        String today = String.format(java.util.Locale.US, "%1$tY-%1$tm-%1$td", java.util.Calendar.getInstance());
        // Sunday-based offset from 0 to 6: a month starting on Wednesday (DAY_OF_WEEK 4) gives
        // first 3, so cell 3 is day 1 and cells 0 to 2 stay blank.
        int first = shown.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = shown.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int d = i - first + 1;
            if (d < 1 || d > days) {
                cell.setText("");
                cell.setTag(null);
                // Blank cells are disabled and carry a null tag, so they never send null to
                // onDayClick.
                cell.setEnabled(false);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            Calendar day = new Calendar();
            day.setYear(shown.get(java.util.Calendar.YEAR));
            day.setMonth(getCurMonth());
            day.setDay(d);
            String date = day.toString();
            // With clickMode 1, days after today are disabled and greyed; any other value enables
            // every day of the month.
            boolean enabled = clickMode != 1 || date.compareTo(today) <= 0;
            cell.setText(String.valueOf(d));
            cell.setTag(day);
            cell.setEnabled(enabled);
            cell.setTextColor(enabled ? Color.DKGRAY : Color.LTGRAY);
            // The selection is matched by its date text, so a pick made in another month stays
            // stored and lights up again when that month is shown. It also takes priority over
            // today's color.
            if (selected != null && date.equals(selected.toString())) {
                cell.setBackgroundColor(Color.parseColor("#F6C244"));
            } else if (date.equals(today)) {
                cell.setBackgroundColor(Color.parseColor("#CDEBDD"));
            } else {
                cell.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        this.onMonthChangeListener = onMonthChangeListener;
    }

    public void setOnCalendarSelectSingeDayListener(OnCalendarSelectSingeDayListener listener) {
        this.onCalendarSelectSingeDayListener = listener;
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectSingeDayListener {
        void OnCalendarSelectSingeDay(Calendar calendar);
    }
}
