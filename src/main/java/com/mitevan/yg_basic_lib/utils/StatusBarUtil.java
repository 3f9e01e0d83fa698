/*
 * Status bar helpers that tint the bar with a darkened opaque color, read its height from the
 * system dimension, or make it transparent with the layout drawn beneath it.
 */
package com.mitevan.yg_basic_lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色
     *
     * @param alpha 叠加的黑色透明度 0~255
     */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A colored bar needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS
        // cleared; without both, setStatusBarColor shows nothing.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Each channel is scaled by 1 - alpha/255 and the result is fully opaque. alpha 51 gives
        // 0.8, so red 200 becomes 160; alpha 0 keeps the color and 255 gives black.
        float brightness = 1 - alpha / 255f;
        window.setStatusBarColor(Color.argb(255, (int) (Color.red(color) * brightness),
                (int) (Color.green(color) * brightness), (int) (Color.blue(color) * brightness)));
    }

    /**
     * 状态栏高度，未知时为0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, which makes the result
        // 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 透明状态栏，布局延伸到状态栏
     */
    public static void initStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Replaces the whole system UI flag set. LAYOUT_FULLSCREEN draws content behind the status
        // bar, so top content may need padding equal to getStatusBarHeight.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
