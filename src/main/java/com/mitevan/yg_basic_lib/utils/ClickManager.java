/*
 * Shared click throttle for the whole app. A rejected click does not touch lastClickTime, so the
 * wait always counts from the last accepted click.
 */
package com.mitevan.yg_basic_lib.utils;

/**
 * 防止重复点击
 */
public class ClickManager {

    private static final ClickManager instance = new ClickManager();
    private long lastClickTime;

    public static ClickManager getInstance() {
        return instance;
    }

    /**
     * 距上次放行的点击已过interval毫秒才放行
     */
    public boolean canClick(long interval) {
        long now = System.currentTimeMillis();
        // Example: interval 500 and last accepted click at 1000; a click at 1300 is rejected and a
        // click at 1500 passes.
        if (now - lastClickTime < interval) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
