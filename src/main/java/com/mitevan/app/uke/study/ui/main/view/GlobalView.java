package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * 全局设置
 */

public interface GlobalView extends IBaseView {

}
