/*
 * Builds and shows a two-button AlertDialog and routes taps to an OnClicks callback. The Builder
 * collects the message, button labels, cancelability and callback, with default labels for both
 * buttons. show() creates and displays the dialog in one step. Both buttons share a single
 * listener that tells them apart by the which value.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 通用确认对话框
 * new CommonDialog.Builder(context).setMessage(..).setOkText(..).setCancelText(..).setOnClicks(..).show()
 */
public class CommonDialog {

    public interface OnClicks {
        void onOkClick(android.view.View view);

        void onCancelClick(android.view.View view);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String okText = "确定";
        private String cancelText = "取消";
        private boolean cancelable = true;
        private OnClicks onClicks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnClicks(OnClicks onClicks) {
            this.onClicks = onClicks;
            return this;
        }

        public AlertDialog show() {
            // A one-element array lets the listener, created before the dialog exists, reach the
            // dialog later. It is filled before any button can be tapped.
            final AlertDialog[] dialog = new AlertDialog[1];
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (onClicks == null) return;
                    // Any button other than positive counts as cancel, which with two buttons
                    // means the negative one. Pressing back or tapping outside dismisses without
                    // calling either method.
                    if (which == DialogInterface.BUTTON_POSITIVE) onClicks.onOkClick(dialog[0].getButton(which));
                    else onClicks.onCancelClick(dialog[0].getButton(which));
                }
            };
            dialog[0] = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                    .setPositiveButton(okText, listener).setNegativeButton(cancelText, listener).show();
            return dialog[0];
        }
    }
}
