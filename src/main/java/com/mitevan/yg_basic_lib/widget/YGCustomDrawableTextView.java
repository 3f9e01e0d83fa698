/*
 * TextView whose icon setters each replace all four compound drawables. Setting a left icon
 * therefore removes any right icon, and the reverse; a resource id of 0 means no drawable.
 */
package com.mitevan.yg_basic_lib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 可在代码中设置左、右图标的 TextView
 */
public class YGCustomDrawableTextView extends AppCompatTextView {

    public YGCustomDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setYGDrawableLeft(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setYGDrawableRight(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void clearDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
