/*
 * Offers the three study modes as a single-choice list, with the row that matches the STUDY_MODE
 * value already checked. Picking a row stores its index, notifies the listener and closes the
 * dialog. The stored value is the row's position in MODELS, so reordering the array changes what
 * each stored value means.
 */
package com.mitevan.app.uke.study.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.mitevan.app.uke.study.utils.TomatoRecordCache;

/**
 * 选择学习模式：学霸 0 / 监学 1 / 记录 2，保存到 STUDY_MODE 后回调 onChangeModel()
 */
public class SelectModelDialog extends DialogFragment {

    public interface OnChangeModelListener {
        void onChangeModel();
    }

    /**
     * The array position is the stored mode value: 0, 1 or 2.
     */
    private static final String[] MODELS = {"学霸模式", "监学模式", "记录模式"};
    private OnChangeModelListener listener;

    public static SelectModelDialog show(FragmentManager fm, OnChangeModelListener listener) {
        SelectModelDialog dialog = new SelectModelDialog();
        dialog.listener = listener;
        dialog.show(fm, "SelectModelDialog");
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The stored value selects which row starts checked.
        return new AlertDialog.Builder(getActivity()).setTitle("切换学习模式")
                .setSingleChoiceItems(MODELS, TomatoRecordCache.getInt("STUDY_MODE"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The value is saved before the listener runs, so the listener reads the
                        // new mode.
                        TomatoRecordCache.putInt("STUDY_MODE", which);
                        if (listener != null) listener.onChangeModel();
                        dismiss();
                    }
                }).create();
    }
}
