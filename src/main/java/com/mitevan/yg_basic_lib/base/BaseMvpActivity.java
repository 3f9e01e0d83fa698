/*
 * Maps BaseActivity's setup hooks onto presenter-style hooks. initialize creates the presenter and
 * then calls initView, initViews calls setupViews, and initListeners calls initEvent and then
 * initData, so data loading begins only after listeners are set. onDestroy detaches the
 * presenter's view if a presenter exists.
 */
package com.mitevan.yg_basic_lib.base;

import android.os.Bundle;

import com.mitevan.yg_basic_lib.mvp.BasePresenter;

/**
 * 基类Mvp Activity
 * 顺序：创建 Presenter、查找 View（initView）、设置 View（setupViews）、监听（initEvent）、数据（initData）
 */
public abstract class BaseMvpActivity extends BaseActivity {

    protected BasePresenter presenter;

    protected abstract BasePresenter initPresenter();

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    public void setupViews() {
    }

    public void initEvent() {
    }

    /**
     * 自定义标题栏时隐藏 ActionBar
     */
    public boolean hasCustomTitleBar() {
        return false;
    }

    /**
     * 自行设置状态栏颜色
     */
    public boolean isCustomStatusBar() {
        return false;
    }

    @Override
    public boolean isImmersive() {
        // Either a custom title bar or a self-managed status bar marks the activity as immersive.
        return hasCustomTitleBar() || isCustomStatusBar();
    }

    @Override
    protected void setStatusBarColor() {
        // Subclasses that colour the status bar themselves skip the base colouring.
        if (!isCustomStatusBar()) super.setStatusBarColor();
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        presenter = initPresenter();
        initView(savedInstanceState);
    }

    @Override
    public void initViews() {
        setupViews();
    }

    @Override
    public void initListeners() {
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.detachView();
    }
}
