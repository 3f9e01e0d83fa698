/*
 * Adapts LazyFragment to a smaller contract for study pages. The layout id is passed straight
 * through, initData runs setupViews once the view exists, and the lazy-load hook runs loadData and
 * then onLazyLoad. Subclasses must supply getLayoutId and loadData; setupViews and onLazyLoad do
 * nothing unless overridden.
 */
package com.mitevan.app.uke.study.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mitevan.yg_basic_lib.base.LazyFragment;

/**
 * 学习页面的懒加载Fragment：视图创建后即setupViews，首次可见时loadData
 */
public abstract class BaseLazyStudyFragment extends LazyFragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is always attached to an Activity context; any other
        // Context type would throw ClassCastException here.
        activity = (Activity) context;
    }

    protected abstract int getLayoutId();

    /**
     * 首次可见时加载数据
     */
    protected abstract void loadData();

    protected void setupViews() {
    }

    protected void onLazyLoad() {
    }

    @Override
    protected int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    public void initData() {
        setupViews();
    }

    @Override
    protected void lazyLoad() {
        loadData();
        // onLazyLoad runs after loadData, so a subclass can add work that follows its data
        // request.
        onLazyLoad();
    }

    @Override
    public void onViewClick(View view) {
    }
}
