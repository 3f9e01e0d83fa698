/*
 * Adds a presenter to BaseFragment: it is created in onViewCreated, before the setup hooks in
 * onActivityCreated run, and detached from its view when the view is destroyed.
 */
package com.mitevan.yg_basic_lib.base;

import android.os.Bundle;
import android.view.View;

import com.mitevan.yg_basic_lib.mvp.BasePresenter;

/**
 * 基类Mvp Fragment
 *
 * @param <P> Presenter类型限定
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {

    protected P presenter;

    /**
     * 初始化 Presenter
     *
     * @return Presenter实体
     */
    protected abstract P createPresenter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Because of the null check, the same presenter is kept when the view is created again.
        if (presenter == null)
            presenter = createPresenter();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) presenter.detachView();
    }
}
