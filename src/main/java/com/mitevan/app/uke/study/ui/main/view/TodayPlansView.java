/*
 * Contract for a today's-plans screen that only switches between loading, empty and error states.
 */
package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * 今日计划
 */

public interface TodayPlansView extends IBaseView {


    public void showPlansLoading();

    public void showPlansEmpty();

    public void showPlansError();


}
