/*
 * Supplies the wheel's items from today's plans. Each item is a TextView showing the plan title,
 * tagged with the plan id and marked selected when the plan is completed. setData only swaps the
 * list reference.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.widget.CursorWheelLayout;

import java.util.List;

/**
 * 首页转盘上的今日计划，tag为计划id
 */
public class MainCursorWheelAdapter extends CursorWheelLayout.CycleWheelAdapter {

    private List<TodayPlansBean.TodayPlanDataBean> data;

    public MainCursorWheelAdapter(List<TodayPlansBean.TodayPlanDataBean> data) {
        this.data = data;
    }

    public void setData(List<TodayPlansBean.TodayPlanDataBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the wheel shows none.
        return data == null ? 0 : data.size();
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        TodayPlansBean.TodayPlanDataBean plan = data.get(position);
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cursor_wheel, parent, false);
        view.setText(plan.getTitle());
        // The plan id tag lets a click handler find the plan without looking in the list.
        view.setTag(plan.getId());
        // Selected state is true only for status 1, the completed state.
        view.setSelected(plan.getStatus() == 1);
        return view;
    }
}
