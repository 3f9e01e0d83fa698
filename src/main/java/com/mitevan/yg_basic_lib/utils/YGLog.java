/*
 * Logs errors under the fixed tag "YGLog".
 */
package com.mitevan.yg_basic_lib.utils;

import android.util.Log;

/**
 * 日志
 */
public class YGLog {

    private static final String TAG = "YGLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
