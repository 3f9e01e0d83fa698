/*
 * RecyclerView subclass that records two switches, loading more and pull refresh, both on by
 * default; the setters here only store the flags.
 */
package com.mitevan.yg_basic_lib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 列表控件：加载更多和下拉刷新可以关闭
 */
public class YGListView extends RecyclerView {

    private boolean loadingMoreEnabled = true;
    private boolean pullRefreshEnabled = true;

    /**
     * The three constructors mirror RecyclerView's, so the list can be created in code or inflated
     * from XML.
     */
    public YGListView(Context context) {
        super(context);
    }

    public YGListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YGListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }
}
