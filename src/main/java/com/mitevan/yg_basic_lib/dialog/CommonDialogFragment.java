/*
 * A confirm dialog hosted in a DialogFragment. The Builder creates the fragment up front, puts the
 * message in a Bundle, and sets the callback directly on the fragment. show() attaches the
 * arguments and adds the fragment under a fixed tag. onCreateDialog then reads the message back
 * from the arguments and builds the AlertDialog.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

/**
 * 通用确认对话框（DialogFragment）
 * new CommonDialogFragment.Builder(activity).setMessage(..).setOnClicks(..).show()
 */
public class CommonDialogFragment extends DialogFragment {

    public interface OnClicks {
        void onOkClicks(android.view.View view);

        void onCancelClicks(android.view.View view);
    }

    private OnClicks onClicks;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (onClicks == null) return;
                // The dialog passed here is the AlertDialog made below, so the cast holds. Any
                // button that is not positive is reported as cancel.
                if (which == DialogInterface.BUTTON_POSITIVE) onClicks.onOkClicks(((AlertDialog) d).getButton(which));
                else onClicks.onCancelClicks(((AlertDialog) d).getButton(which));
            }
        };
        // Depends on show() having set the arguments. The key matches the one setMessage writes;
        // if no message was set, getString returns null and no text is shown.
        return new AlertDialog.Builder(getActivity()).setMessage(getArguments().getString("message"))
                .setPositiveButton("确定", listener).setNegativeButton("取消", listener).create();
    }

    public static class Builder {
        private final FragmentActivity activity;
        private final CommonDialogFragment fragment = new CommonDialogFragment();
        private final Bundle args = new Bundle();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            args.putString("message", message);
            return this;
        }

        public Builder setOnClicks(OnClicks onClicks) {
            fragment.onClicks = onClicks;
            return this;
        }

        public CommonDialogFragment show() {
            fragment.setArguments(args);
            fragment.show(activity.getSupportFragmentManager(), "CommonDialogFragment");
            return fragment;
        }
    }
}
