package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * 实行计划页面
 */
public interface ImplementPlanView extends IBaseView {

    /**
     * Takes the global settings JSON (empty on failure) for the banner and the advert.
     */
    void showGlobalSetting(String settingJson);
}
