/*
 * Builds its whole view in code: a prompt, a title field and three equal-width buttons. Each
 * button is tagged with its index, and onClick maps that index to one listener callback. The
 * dialog cannot be cancelled and never dismisses itself, so closing is left to the listener. A
 * save with a blank title only shows a toast, and the dialog stays open.
 */
package com.mitevan.app.uke.study.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.utils.ToastManager;

/**
 * 自由学习结束时，把本次学习保存为计划：保存 → createPlan(title)，不保存 → onAddPlanCancel()，
 * 继续学习 → onAddPlanClosed()
 */
public class TomatoAddPlanDialog extends DialogFragment implements View.OnClickListener {

    public interface OnTomatoAddPlanListener {
        void createPlan(String title);

        void onAddPlanCancel();

        void onAddPlanClosed();
    }

    private OnTomatoAddPlanListener listener;
    private EditText titleEdit;

    public void setOnTomatoAddPlanListener(OnTomatoAddPlanListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With cancel disabled, back presses and outside taps cannot skip the choice.
        setCancelable(false);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, so the spacing varies with screen density.
        root.setPadding(40, 40, 40, 20);
        TextView message = new TextView(getActivity());
        message.setText("把本次学习保存为计划吧");
        titleEdit = new EditText(getActivity());
        titleEdit.setHint("计划名称");
        LinearLayout buttons = new LinearLayout(getActivity());
        root.addView(message);
        root.addView(titleEdit);
        root.addView(buttons);
        // The array order sets the tags: 0 is "不保存", 1 is "继续学习" and 2 is "保存", matching the
        // branches in onClick.
        String[] texts = {"不保存", "继续学习", "保存"};
        for (int i = 0; i < texts.length; i++) {
            Button button = new Button(getActivity());
            button.setText(texts[i]);
            button.setTag(i);
            button.setOnClickListener(this);
            // A width of 0 with weight 1 for each button splits the row into three equal parts.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        // The listener must be set before any button is pressed, because each branch calls it
        // directly.
        int which = (Integer) v.getTag();
        if (which == 0) {
            listener.onAddPlanCancel();
        } else if (which == 1) {
            listener.onAddPlanClosed();
        } else if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastManager.showToast("请输入计划名称");
        } else {
            listener.createPlan(titleEdit.getText().toString().trim());
        }
    }
}
