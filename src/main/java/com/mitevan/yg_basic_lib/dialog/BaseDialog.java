/*
 * A DialogFragment that calls an optional OnShowingListener from onStart. onStart runs every time
 * the fragment starts again, not just on the first show.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.support.v4.app.DialogFragment;

/**
 * 基础Dialog：显示后通知OnShowingListener
 */
public class BaseDialog extends DialogFragment {

    private OnShowingListener onShowingListener;

    public void setOnShowingListener(OnShowingListener onShowingListener) {
        this.onShowingListener = onShowingListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (onShowingListener != null) onShowingListener.onShowing();
    }

    public interface OnShowingListener {
        void onShowing();
    }
}
