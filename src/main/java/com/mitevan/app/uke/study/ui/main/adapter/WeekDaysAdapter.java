/*
 * Shows a row of day headers, one cell per Date in the list, each with a weekday label and the day
 * of the month. Every cell is forced to a seventh of the screen width, so seven dates fill the
 * screen across. setDates swaps in a new list and redraws all cells.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 周时序：一周7天的星期和日期，每天占屏幕宽度的1/7
 */
public class WeekDaysAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private Context context;
    private List<Date> dates;

    public WeekDaysAdapter(Context context, List<Date> dates) {
        this.context = context;
        this.dates = dates;
    }

    public List<Date> getDates() {
        return dates;
    }

    /**
     * 替换日期（调用方的 action 都是 1）
     */
    public void setDates(List<Date> list, int action) {
        // Keeps its own copy, so later changes to the caller's list do not alter what the cells
        // show.
        dates = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_week_day, parent, false);
        // Integer division: on a 1080-pixel-wide screen each cell is 154 pixels, and 2 pixels are
        // left over.
        view.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels / 7;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Calendar calendar = Calendar.getInstance();
        // A fresh Calendar on each bind splits the Date into weekday and day of month in the
        // default time zone.
        calendar.setTime(dates.get(position));
        ((TextView) holder.getView(R.id.tv_week_name)).setText(WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        ((TextView) holder.getView(R.id.tv_week_day)).setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return dates == null ? 0 : dates.size();
    }
}
