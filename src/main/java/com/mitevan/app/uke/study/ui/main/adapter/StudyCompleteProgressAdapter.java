/*
 * Shows one row per plan of the day. A single delegate accepts every item, so the list has one row
 * type. Each row shows the title, the studied and planned durations, and a completed or
 * not-completed label.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.yg_basic_lib.adapter.MultiItemTypeAdapter;
import com.mitevan.yg_basic_lib.adapter.base.ItemViewDelegate;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;
import com.mitevan.yg_basic_lib.utils.Utils;

import java.util.List;

/**
 * 学习记录：当天每个计划的完成情况
 */
public class StudyCompleteProgressAdapter extends MultiItemTypeAdapter<TodayPlansBean.TodayPlanDataBean> {

    public StudyCompleteProgressAdapter(Context context, List<TodayPlansBean.TodayPlanDataBean> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<TodayPlansBean.TodayPlanDataBean>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_study_record;
            }

            @Override
            public boolean isForViewType(TodayPlansBean.TodayPlanDataBean item, int position) {
                // Returning true for every item makes this the only row type the adapter uses.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, TodayPlansBean.TodayPlanDataBean plan, int position) {
                TextView title = holder.getView(R.id.tv_record_title);
                TextView time = holder.getView(R.id.tv_record_time);
                TextView status = holder.getView(R.id.tv_record_status);
                title.setText(plan.getTitle());
                // Time studied comes first and the planned time second, for example "studied /
                // planned", both formatted by Utils.formatDuration.
                time.setText(Utils.formatDuration(plan.getExec_duration()) + " / " + Utils.formatDuration(plan.getDuration()));
                // Only status 1 reads as completed.
                status.setText(plan.getStatus() == 1 ? "已完成" : "未完成");
            }
        });
    }
}
