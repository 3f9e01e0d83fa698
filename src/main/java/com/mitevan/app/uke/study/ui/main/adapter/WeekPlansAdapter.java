/*
 * Flattens the plans into seven cells per plan, so adapter position p belongs to plan p / 7 and
 * weekday slot p % 7. A cell shows the plan title and a colored background only where that plan's
 * days list holds 1 in the slot. Clicking such a cell reports the plan id and slot to the
 * listener. Every other cell is blanked.
 */
package com.mitevan.app.uke.study.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.WeekPlansBean;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;

import java.util.List;

/**
 * 每周计划表：每个计划一行7格，有计划的那天显示计划名
 */
public class WeekPlansAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private OnTaskClickListener listener;
    private List<WeekPlansBean.Data> plans;

    public WeekPlansAdapter(Context context, OnTaskClickListener listener, List<WeekPlansBean.Data> plans) {
        this.context = context;
        this.listener = listener;
        this.plans = plans;
    }

    public void setPlans(List<WeekPlansBean.Data> plans) {
        this.plans = plans;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_week_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position 15 gives plan 2 and slot 1.
        final WeekPlansBean.Data plan = plans.get(position / 7);
        final int dayIndex = position % 7;
        TextView planText = holder.getView(R.id.tv_week_plan);
        List<Integer> days = plan.getDays();
        // A null or short days list leaves the missing slots empty rather than throwing.
        if (days != null && dayIndex < days.size() && days.get(dayIndex) == 1) {
            planText.setText(plan.getTitle());
            // is_important equal to 1 picks the important color, and any other value picks the
            // normal one.
            planText.setBackgroundResource(plan.getIs_important() == 1 ? R.color.plan_cell_important_bg : R.color.plan_cell_bg);
            // plan and dayIndex are final locals, so this listener reports the values from this
            // bind.
            planText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onTaskClick(plan.getId(), dayIndex);
                }
            });
        } else {
            // Views are recycled, so an empty cell must clear the text, background and click
            // listener left over from an earlier plan cell.
            planText.setText("");
            planText.setBackgroundResource(android.R.color.transparent);
            planText.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Three plans give 21 cells, and null plans give none.
        return plans == null ? 0 : plans.size() * 7;
    }

    /**
     * 点击某个计划的某一天
     */
    public interface OnTaskClickListener {
        /**
         * position is the weekday slot 0 to 6, not the adapter position.
         */
        void onTaskClick(String id, int position);
    }
}
