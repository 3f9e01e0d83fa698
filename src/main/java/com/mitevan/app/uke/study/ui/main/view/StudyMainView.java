/*
 * Contract for the study main screen, which either shows today's plans or switches to a loading or
 * empty state.
 */
package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

import java.util.List;

public interface StudyMainView extends IBaseView {

    void showTodayPlans(List<TodayPlansBean.TodayPlanDataBean> plans);

    void showLoadingState();

    void showEmptyState();


}
