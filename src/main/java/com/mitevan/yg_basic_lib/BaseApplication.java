/*
 * Keeps a static handle to the running Application and counts activities that are between onStart
 * and onStop, using its own lifecycle callbacks; isInBackground() is true when that count is zero.
 */
package com.mitevan.yg_basic_lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 基础Application：全局实例，并按已启动的Activity数判断是否在后台
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static BaseApplication instance;
    /**
     * Goes up on each start and down on each stop. When one activity opens another, the new one
     * starts before the old one stops, so the count never passes through zero.
     */
    private int startedCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * 没有已启动的Activity时即在后台
     */
    public boolean isInBackground() {
        return startedCount == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
