/*
 * Contract for a plan-saving screen: it receives today's plans with free and paid view counts,
 * toggles submit, learns whether a save or an update succeeded, and switches between loading,
 * content and error pages.
 */
package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

import java.util.List;

/**
 * 保存计划页面
 */
public interface SavePlanView extends IBaseView {

    void showTodayPlans(List<TodayPlansBean.TodayPlanDataBean> plans,int freeViewCount,int payViewCount);
    void setSubmitEnabled(boolean enable);

    void onSaveSuccess();
    void onUpdateSuccess();

    void showLoadingPage();
    void showContentPage();
    void showErrorPage();

}
