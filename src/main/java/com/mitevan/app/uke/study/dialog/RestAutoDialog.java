/*
 * Non-cancelable alert whose message shows the seconds left. The dialog runs no timer of its own:
 * the owner calls updateSeconds on every tick and decides what happens when time runs out. The
 * positive button forwards to OnNowRest.startRest.
 */
package com.mitevan.app.uke.study.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * 番茄结束的休息弹窗：点击现在休息开始休息，5 秒倒计时结束则跳过休息
 */
public class RestAutoDialog extends DialogFragment {

    public interface OnNowRest {
        void startRest();
    }

    private OnNowRest onNowRest;

    public static RestAutoDialog showDialog(FragmentManager fm, OnNowRest onNowRest) {
        RestAutoDialog dialog = new RestAutoDialog();
        dialog.onNowRest = onNowRest;
        dialog.show(fm, "RestAutoDialog");
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With cancel disabled, back presses and taps outside cannot close the dialog, so it ends
        // through the button or through the owner.
        setCancelable(false);
        // The first message shows 5 seconds, matching the title; after that, updateSeconds
        // replaces it.
        return new AlertDialog.Builder(getActivity()).setTitle("休息5分钟吧！").setMessage(text(5))
                .setPositiveButton("现在休息", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNowRest.startRest();
                    }
                }).create();
    }

    /**
     * 倒计时剩余秒数
     */
    public void updateSeconds(int seconds) {
        // getDialog is null before the dialog is created and after it is destroyed; in those cases
        // the update is silently skipped.
        if (getDialog() != null) ((AlertDialog) getDialog()).setMessage(text(seconds));
    }

    private static String text(int seconds) {
        return seconds + "s后将跳过休息";
    }
}
