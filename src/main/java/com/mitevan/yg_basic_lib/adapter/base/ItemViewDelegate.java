package com.mitevan.yg_basic_lib.adapter.base;

/**
 * 一种条目视图：布局、是否用于该条数据、绑定
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
