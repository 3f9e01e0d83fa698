/*
 * Binds each plan to a row. The title gets " !!" when the plan is marked important, and an info
 * line shows the daily duration, the reminder if there is one, and the date range. The edit button
 * passes the bound plan to the listener. The base class receives the empty-row layout used when
 * there is no data.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.yg_basic_lib.adapter.YGBaseAdapterDataWithEmpty;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;
import com.mitevan.yg_basic_lib.utils.Utils;

import java.util.List;

/**
 * 计划列表：每行一个计划，行的tag为计划id，可编辑
 */
public class TodayPlansAdapter extends YGBaseAdapterDataWithEmpty<TodayPlansBean.TodayPlanDataBean> {

    private OnEditPlanListener onEditPlanListener;

    public TodayPlansAdapter(Context context, int emptyLayoutId, List<TodayPlansBean.TodayPlanDataBean> datas) {
        super(context, R.layout.item_today_plans, emptyLayoutId, datas);
    }

    public void setOnEditPlanListener(OnEditPlanListener onEditPlanListener) {
        this.onEditPlanListener = onEditPlanListener;
    }

    @Override
    protected void onBindContent(ViewHolder holder, final TodayPlansBean.TodayPlanDataBean plan, int position) {
        // The row's tag is set to the plan id so other code can identify which plan a row shows.
        holder.getConvertView().setTag(plan.getId());
        ((TextView) holder.getView(R.id.tv_plan_title)).setText(plan.getIs_important() == 1 ? plan.getTitle() + " !!" : plan.getTitle());
        StringBuilder info = new StringBuilder("每天").append(Utils.formatDuration(plan.getDuration()));
        // The reminder part is added only when notify_time is non-empty.
        if (!TextUtils.isEmpty(plan.getNotify_time())) info.append("  ").append(plan.getNotify_time()).append("提醒");
        info.append("  ").append(plan.getStart_date()).append(" 至 ").append(plan.getEnd_date());
        ((TextView) holder.getView(R.id.tv_plan_info)).setText(info);
        // Each bind sets a new listener that captures the plan for this row, so a recycled row
        // reports its current plan; with no listener set, the tap is ignored.
        holder.getView(R.id.tv_edit_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditPlanListener != null) onEditPlanListener.onEditPlan(plan);
            }
        });
    }

    public interface OnEditPlanListener {
        void onEditPlan(TodayPlansBean.TodayPlanDataBean plan);
    }
}
