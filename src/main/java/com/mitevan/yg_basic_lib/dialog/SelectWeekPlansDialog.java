/*
 * Lets the user step through weeks and pick one. The start and end days arrive as widget Calendar
 * objects in the arguments. Previous and next shift both by seven days and refresh the label.
 * Confirm passes the current start and end, plus seven Dates beginning at start, to OnSelectWeek
 * and then closes. Date arithmetic converts to java.util.Calendar with addDays and back with
 * fromDate.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.R;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.widget.calendar.Calendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择周：从参数startDate、endDate那一周起，上一周/下一周，确定后回调该周的起止和7天
 */
public class SelectWeekPlansDialog extends BaseDialog implements View.OnClickListener {

    private Calendar startDate;
    private Calendar endDate;
    private TextView weekText;
    private OnSelectWeek onSelectWeek;

    public void setOnSelectWeek(OnSelectWeek onSelectWeek) {
        this.onSelectWeek = onSelectWeek;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_week_plans, container, false);
        startDate = (Calendar) getArguments().getSerializable("startDate");
        endDate = (Calendar) getArguments().getSerializable("endDate");
        weekText = (TextView) view.findViewById(R.id.tv_week_range);
        view.findViewById(R.id.tv_last_week).setOnClickListener(this);
        view.findViewById(R.id.tv_next_week).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm_week).setOnClickListener(this);
        showWeek();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_last_week || id == R.id.tv_next_week) {
            // Both ends move by the same amount, so the gap between them is kept. From a start of
            // 3 Jan, next gives 10 Jan and previous gives 27 Dec of the year before.
            int days = id == R.id.tv_last_week ? -7 : 7;
            startDate = fromDate(addDays(startDate, days));
            endDate = fromDate(addDays(endDate, days));
            showWeek();
        } else if (id == R.id.tv_confirm_week) {
            List<Date> dates = new ArrayList<>();
            // The list is built from start alone and always has seven entries. With a start of 10
            // Jan it runs from 10 to 16 Jan, each at local midnight.
            for (int i = 0; i < 7; i++) {
                dates.add(addDays(startDate, i));
            }
            if (onSelectWeek != null) onSelectWeek.onSelectWeek(startDate, endDate, dates);
            dismissAllowingStateLoss();
        }
    }

    private void showWeek() {
        // addDays with 0 only converts a widget Calendar to a Date for formatting.
        weekText.setText(DateUtils.formatDate(addDays(startDate, 0), "MM月dd日") + " - "
                + DateUtils.formatDate(addDays(endDate, 0), "MM月dd日"));
    }

    private static Date addDays(Calendar calendar, int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() zeroes every field, so the result lands at midnight. The widget month is
        // one-based and java.util.Calendar's is zero-based, hence the minus one.
        c.clear();
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        // add rolls over month and year ends; for example, 28 Feb plus 7 in a non-leap year gives
        // 7 Mar.
        c.add(java.util.Calendar.DATE, days);
        return c.getTime();
    }

    private static Calendar fromDate(Date date) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        Calendar calendar = new Calendar();
        calendar.setYear(c.get(java.util.Calendar.YEAR));
        // Adds one back to get the one-based month. Only year, month and day are set on the new
        // object.
        calendar.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }

    public interface OnSelectWeek {
        void onSelectWeek(Calendar start, Calendar end, List<Date> targetDates);
    }
}
