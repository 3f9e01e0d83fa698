/*
 * Adds loading, empty and error overlays over a target view and shows at most one of them at a
 * time. The constructor wraps the target in a FrameLayout, or reuses the target if it already is
 * one, and stacks the three overlays above it, full size and hidden. showContent hides all three.
 * Instances come from Builder, which takes the target from an activity, a fragment or a view.
 */
package com.mitevan.yg_basic_lib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 多状态页面：在目标View之上切换加载、内容、空和错误状态
 */
public class YGPageView {

    private View loadingView;
    private View emptyView;
    private View errorView;
    private OnRetryListener onRetryListener;

    private YGPageView(View target) {
        Context context = target.getContext();
        FrameLayout container;
        if (target instanceof FrameLayout) {
            container = (FrameLayout) target;
        } else {
            // 用FrameLayout包住目标View，状态View盖在其上
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // The target is removed before it joins the wrapper, because a view can have only one
            // parent.
            parent.removeView(target);
            container = new FrameLayout(context);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        LinearLayout loading = new LinearLayout(context);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(context));
        loadingView = cover(container, loading);
        emptyView = cover(container, text(context, "暂无数据"));
        errorView = cover(container, text(context, "加载失败，点击重试"));
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after build().
                if (onRetryListener != null) onRetryListener.retry(v);
            }
        });
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setText(text);
        return view;
    }

    private static View cover(FrameLayout container, View view) {
        view.setBackgroundColor(Color.WHITE);
        // Clickable overlays consume touches, so the content beneath cannot be tapped while one is
        // showing; the white background hides that content.
        view.setClickable(true);
        view.setVisibility(View.GONE);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private void show(View state) {
        // Passing null matches no overlay, which is how showContent hides all three.
        loadingView.setVisibility(state == loadingView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == emptyView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == errorView ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    public interface OnRetryListener {
        void retry(View view);
    }

    public static class Builder {

        private View target;

        public Builder initTargetView(Activity activity) {
            // android.R.id.content is the container that holds the activity's layout.
            target = activity.findViewById(android.R.id.content);
            return this;
        }

        public Builder initTargetView(Fragment fragment) {
            // getView() is null until the fragment has created its view, so build() must come
            // after that.
            target = fragment.getView();
            return this;
        }

        public Builder initTargetView(View view) {
            target = view;
            return this;
        }

        public YGPageView build() {
            return new YGPageView(target);
        }
    }
}
