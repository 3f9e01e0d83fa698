/*
 * Popup that lists five sound options as text rows built in code. Each row is tagged with its
 * index in NAMES, and a tap passes that index to the listener and closes the popup. Index 0 is
 * mute and 1 to 4 are the sounds, so the receiver must use the same order.
 */
package com.mitevan.app.uke.study.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 背景音乐选择：静音和四段音乐 → onMusicSelected(0..4)
 */
public class TomatoMusicPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnItemSelectListener {
        void onMusicSelected(int index);
    }

    private static final String[] NAMES = {"静音", "雷雨", "海边", "鸟鸣", "雨声"};
    private OnItemSelectListener listener;

    public TomatoMusicPopupWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        for (int i = 0; i < NAMES.length; i++) {
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setTextColor(Color.parseColor("#5A4A2F"));
            item.setPadding(24, 16, 24, 16);
            item.setTag(i);
            item.setOnClickListener(this);
            root.addView(item);
        }
        setContentView(root);
        // Wrap-content sizing makes the popup exactly as large as its row of items.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is given a background drawable so that, together with outside-touchable, a tap
        // outside it dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener must be set before any tap, because it is called without a null check.
        listener.onMusicSelected((Integer) v.getTag());
        dismiss();
    }
}
