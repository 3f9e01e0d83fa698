package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * 实行计划页面
 */
public interface ImplementPlanView extends IBaseView {

    /**
     * Shows a text message to the user on the plan execution page.
     */
    void showMessage(String message);
}
