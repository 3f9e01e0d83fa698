/*
 * Registers two route paths, each against an activity class, when the application starts, after
 * the base application's own setup has run.
 */
package com.mitevan.app.uke.study;

import com.mitevan.app.uke.study.ui.mine.MineActivity;
import com.mitevan.app.uke.study.ui.tomatotime.TomatoTimeActivity;
import com.mitevan.yg_basic_lib.BaseApplication;
import com.mitevan.yg_basic_lib.route.YGRoute;

/**
 * 应用入口：注册路由
 */
public class StudyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        YGRoute.register("/study/tomatoTime", TomatoTimeActivity.class);
        YGRoute.register("/mine/mine", MineActivity.class);
    }
}
