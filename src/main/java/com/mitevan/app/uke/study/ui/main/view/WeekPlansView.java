package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.app.uke.study.ui.main.adapter.WeekPlansAdapter;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * 每周计划页面
 */
public interface WeekPlansView extends IBaseView, WeekPlansAdapter.OnTaskClickListener {

    /**
     * 新的一周计划列表
     */
    void setAdapter(WeekPlansAdapter adapter);

    /**
     * 计划提交成功
     */
    void onSendSuccess();
}
