/*
 * Popup that shows text rising and fading over its anchor. It has no background and is not
 * touchable, so touches go to the views beneath it.
 */
package com.mitevan.yg_basic_lib.widget.goodview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 在目标 View 上方浮起并淡出的文字（如 "+5"）
 */
public class GoodView extends PopupWindow {

    private final TextView textView;

    public GoodView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#FF8A3D"));
        textView.setTextSize(18);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setTouchable(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void show(View anchor) {
        if (isShowing()) dismiss();
        // Resets the text, which the last animation left at alpha 0 and 80px up.
        textView.setAlpha(1f);
        textView.setTranslationY(0);
        // Drop-down offsets count from the anchor's bottom-left corner: x is width/3 and y is
        // -2·height. A 60px-tall anchor gives y -120, which puts the popup's top 60px above the
        // anchor's top.
        showAsDropDown(anchor, anchor.getWidth() / 3, -anchor.getHeight() * 2);
        textView.animate().translationY(-80).alpha(0f).setDuration(800).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }).start();
    }
}
