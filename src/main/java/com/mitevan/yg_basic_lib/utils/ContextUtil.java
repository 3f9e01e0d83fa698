/*
 * Returns the static BaseApplication.instance, for code that has no Context of its own.
 */
package com.mitevan.yg_basic_lib.utils;

import android.content.Context;

import com.mitevan.yg_basic_lib.BaseApplication;

/**
 * 全局Context
 */
public class ContextUtil {

    public static Context getContext() {
        return BaseApplication.instance;
    }
}
