/*
 * Progress dialog with a fixed message. It is not cancelable, so the back key cannot close it and
 * whoever shows it must dismiss it.
 */
package com.mitevan.yg_basic_lib.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }
}
