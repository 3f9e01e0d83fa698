package com.mitevan.yg_basic_lib;

import android.app.Application;

/**
 * 基础Application：全局实例
 */
public class BaseApplication extends Application {

    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
