/*
 * Callbacks a presenter calls to switch a page among its four states; YGPageView offers the same
 * four methods.
 */
package com.mitevan.yg_basic_lib.mvp;

/**
 * 基础View：页面的加载、内容、空和错误状态
 */
public interface IBaseView {

    void showLoading();

    void showContent();

    void showEmpty();

    void showError();
}
