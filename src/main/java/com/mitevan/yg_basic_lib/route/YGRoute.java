/*
 * Maps path strings to Activity classes in one static table filled by register, and builds one-off
 * navigation requests that carry string extras into the Intent. A path registered twice keeps the
 * class from the last call. Navigating to an unknown path only logs an error and starts nothing.
 */
package com.mitevan.yg_basic_lib.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mitevan.yg_basic_lib.utils.YGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由：路径 → Activity，由 Application 启动时注册
 * YGRoute.build(path).withString(k, v).navigate(context)
 */
public class YGRoute {

    private static final Map<String, Class<? extends Activity>> routes = new HashMap<>();

    private final String path;
    private final Bundle extras = new Bundle();

    private YGRoute(String path) {
        this.path = path;
    }

    public static void register(String path, Class<? extends Activity> activityClass) {
        routes.put(path, activityClass);
    }

    public static YGRoute build(String path) {
        return new YGRoute(path);
    }

    public YGRoute withString(String key, String value) {
        // Putting the same key twice keeps the last value.
        extras.putString(key, value);
        return this;
    }

    public void navigate(Context context) {
        Class<? extends Activity> target = routes.get(path);
        if (target == null) {
            YGLog.e("YGRoute no route: " + path);
            return;
        }
        // putExtras copies every extra collected through withString into the Intent.
        Intent intent = new Intent(context, target).putExtras(extras);
        // 从 Service 等非 Activity 启动时需要新任务
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
