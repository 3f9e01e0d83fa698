/*
 * Shows a short toast through the application context, so it can be called without an Activity.
 */
package com.mitevan.yg_basic_lib.utils;

import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastManager {

    public static void showToast(String message) {
        Toast.makeText(ContextUtil.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
