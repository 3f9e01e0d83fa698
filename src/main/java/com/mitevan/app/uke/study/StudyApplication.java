package com.mitevan.app.uke.study;

import com.mitevan.yg_basic_lib.BaseApplication;

/**
 * 应用入口：注册路由
 */
public class StudyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // 路由：YGRoute.register(path, Activity.class)
    }
}
