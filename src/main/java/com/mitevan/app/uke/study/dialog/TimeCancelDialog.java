/*
 * Builds and shows a non-cancelable alert saying timing was cancelled, with the plan title in
 * front of the message when one is given. Its only button calls closeWithResult.
 */
package com.mitevan.app.uke.study.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * 计时已取消的提示，点击我知道了后关闭计时
 */
public class TimeCancelDialog {

    public interface OnKnowListener {
        void closeWithResult();
    }

    public static AlertDialog show(Context context, String planTitle, final OnKnowListener listener) {
        // A null or empty title gives the message without a prefix. Because the alert cannot be
        // cancelled, the button, which also calls the listener, is the only way to close it.
        return new AlertDialog.Builder(context).setCancelable(false).setTitle("计时已取消")
                .setMessage(TextUtils.isEmpty(planTitle) ? "离开太久，本次计时已取消" : planTitle + " 离开太久，本次计时已取消")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.closeWithResult();
                    }
                }).show();
    }
}
