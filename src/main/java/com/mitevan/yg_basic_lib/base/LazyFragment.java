package com.mitevan.yg_basic_lib.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

/**
 * 基类Lazy Fragment
 */
public abstract class LazyFragment extends BaseFragment {

    protected boolean isVisibleToUser = false; // 用于标志当前Fragment是否可见
    private boolean isFirstLoad = true; // 是否第一次加载
    private boolean isViewCreated = false; // 是否视图被创建

    /**
     * 在isVisibleToUser时结合isViewCreated，isFirstLoad条件加载数据
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can arrive before the view exists, so loading is deferred until onActivityCreated
        // via tryLazyLoad.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            tryLazyLoad();
        } else if (!isFirstLoad) {
            onFragmentInvisible();
        }
    }

    /**
     * 在onActivityCreated中调用懒加载方法
     *
     * @param savedInstanceState 默认参数
     */
    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLazyLoad();
    }

    /**
     * 尝试懒加载
     */
    private void tryLazyLoad() {
        // lazyLoad runs at most once, and only after the fragment is both visible and has its view
        // created, whichever happens last.
        if (isVisibleToUser && isViewCreated && isFirstLoad) {
            // 加载视图
            lazyLoad();
            isFirstLoad = false;
        }
        // Fires on every visible transition after the first load, including right after lazyLoad,
        // but not when the view of a hidden page is created again.
        if (isVisibleToUser && !isFirstLoad)
            onFragmentVisible();
    }

    /**
     * 首次可见且视图已创建时调用，为加载提供入口
     */
    protected abstract void lazyLoad();

    /**
     * 可见回调
     */
    protected void onFragmentVisible() {
    }

    /**
     * 不可见回调
     */
    protected void onFragmentInvisible() {
    }

    /**
     * 默认空实现
     */
    @Override
    protected void setListeners() {
    }

}
