/*
 * View contract for the my-plans page, adding to SavePlanView the finished and unfinished lists, a
 * shared failure callback and a progress indicator, all driven by StudyPlanPresenter.
 */
package com.mitevan.app.uke.study.ui.record.view;

import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.view.SavePlanView;

import java.util.List;

/**
 * 我的计划页面
 */
public interface StudyPlanRecordView extends SavePlanView {

    /**
     * 已完成和未完成的计划
     */
    void showTodayPlans(List<TodayPlansBean.TodayPlanDataBean> finished, List<TodayPlansBean.TodayPlanDataBean> unfinished);

    /**
     * 保存、更新或删除失败
     */
    void onRequestFailed();

    /**
     * Called by savePlan and updatePlan before their request is sent.
     */
    void showProgress();
}
