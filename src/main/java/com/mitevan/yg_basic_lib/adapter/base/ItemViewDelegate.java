/*
 * One row type for MultiItemTypeAdapter: its layout, which items it accepts, and how it binds
 * them.
 */
package com.mitevan.yg_basic_lib.adapter.base;

/**
 * 一种条目类型：布局、是否适用、绑定
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
