/*
 * A vertical LinearLayout; its constructor, the two-argument form used by layout inflation, fixes
 * the orientation so children stack top to bottom.
 */
package com.mitevan.yg_basic_lib.widget.mainload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 首页容器：日历在上，内容在下
 */
public class YGPullExtendLayout extends LinearLayout {

    public YGPullExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
