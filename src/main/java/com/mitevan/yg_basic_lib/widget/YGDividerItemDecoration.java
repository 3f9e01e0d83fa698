/*
 * DividerItemDecoration whose divider drawable comes from a resource id. The context is kept for
 * that lookup, and the orientation is passed straight to the base class.
 */
package com.mitevan.yg_basic_lib.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 列表分割线，分割线取自drawable资源
 */
public class YGDividerItemDecoration extends DividerItemDecoration {

    private Context context;

    public YGDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        this.context = context;
    }

    public void setDivider(@DrawableRes int res) {
        setDrawable(ContextCompat.getDrawable(context, res));
    }
}
