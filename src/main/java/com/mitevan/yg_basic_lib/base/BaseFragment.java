/*
 * Gives every subclass fragment one layout-inflation path and a fixed setup order. onCreateView
 * inflates getLayoutResId into rootView. onActivityCreated then passes that view to initViews and
 * calls initData and setListeners, in that order. The show methods build the page-state view on
 * first use and forward to it.
 */
package com.mitevan.yg_basic_lib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevan.yg_basic_lib.mvp.IBaseView;
import com.mitevan.yg_basic_lib.widget.YGPageView;

/**
 * Base Fragment
 * 如无特殊原因，所有Fragment都需要继承
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, IBaseView {

    public static final String TAG = BaseFragment.class.getSimpleName();
    protected Context context;
    private View rootView = null;
    private YGPageView pageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 inflates nothing, so the fragment has no view and rootView stays null
        // for initViews and findView.
        if (getLayoutResId() != 0)
            rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored in onAttach, which runs before onCreateView, so the context is set for every
        // setup hook.
        this.context = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView here is the inflated layout, or null for a layout
        // id of 0.
        initViews(rootView);
        initData();
        setListeners();
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 处理点击事件
     */
    public abstract void onViewClick(View view);

    /**
     * 获取布局文件
     *
     * @return 布局文件id
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * 初始化View
     */
    protected abstract void initViews(View rootView);

    /**
     * 设置监听器
     */
    protected abstract void setListeners();

    public <T extends View> T findView(@IdRes int id) {
        // Returns null before inflation or when there is no layout; the found view is cast to
        // whatever view type the caller assigns it to.
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * 初始化pageView
     */
    private void initPageView() {
        pageView = new YGPageView.Builder()
                .initTargetView(this)
                .build();
    }

    @Override
    public void showLoading() {
        // Built lazily on the first state call and reused afterwards.
        if (pageView == null) {
            initPageView();
        }
        pageView.showLoading();
    }

    @Override
    public void showContent() {
        if (pageView == null) {
            initPageView();
        }
        pageView.showContent();
    }

    @Override
    public void showEmpty() {
        if (pageView == null) {
            initPageView();
        }
        pageView.showEmpty();
    }

    @Override
    public void showError() {
        if (pageView == null) {
            initPageView();
        }
        pageView.showError();
    }
}
