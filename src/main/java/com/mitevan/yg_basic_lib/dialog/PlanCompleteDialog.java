/*
 * Dialog for a finished plan. Its message depends on the isCurrentDay argument and its confirm
 * label comes from OkContent, while the negative button keeps a fixed label. Taps go to OnClicks
 * along with the tapped button.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * 计划完成对话框，参数 isCurrentDay、OkContent（确定按钮文案）
 */
public class PlanCompleteDialog extends DialogFragment {

    public interface OnClicks {
        void onOkClick(View view);

        void onCancelClick(View view);
    }

    private OnClicks onClicks;

    public void setOnClicks(OnClicks onClicks) {
        this.onClicks = onClicks;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown. A missing isCurrentDay reads as false,
        // which selects the general message.
        Bundle args = getArguments();
        // Back and outside taps cannot close it, so the user must choose a button.
        setCancelable(false);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (onClicks == null) return;
                View button = ((AlertDialog) d).getButton(which);
                if (which == DialogInterface.BUTTON_POSITIVE) onClicks.onOkClick(button);
                else onClicks.onCancelClick(button);
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getBoolean("isCurrentDay") ? "今天的计划完成啦！" : "计划完成啦！")
                .setPositiveButton(args.getString("OkContent"), listener)
                .setNegativeButton("继续学习", listener).create();
    }
}
