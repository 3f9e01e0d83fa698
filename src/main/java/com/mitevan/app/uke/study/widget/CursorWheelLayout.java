/*
 * Places the adapter's views evenly around a circle, the first at the top and the rest clockwise.
 * Setting an adapter links it back to the layout, so its notifyDataSetChanged rebuilds all
 * children, each wired to report its index on click. After a layout pass with children, the
 * layout-finish listener is notified on a later message, but only as many times as layoutCount
 * allows.
 */
package com.mitevan.app.uke.study.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 转盘：把adapter的各项排在一个圆上
 */
public class CursorWheelLayout extends ViewGroup {

    private CycleWheelAdapter adapter;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnLayoutFinishListener onLayoutFinishListener;
    // 还要通知几次布局完成
    private int layoutCount = 1;

    public CursorWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CycleWheelAdapter adapter) {
        this.adapter = adapter;
        // Back-link that lets adapter.notifyDataSetChanged reach addItems, so the adapter must be
        // non-null.
        adapter.wheel = this;
        addItems();
    }

    private void addItems() {
        // Clears old children first, so a rebuild does not stack duplicates.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy of the index for the click listener, so a click reports this adapter
            // position.
            final int position = i;
            View item = adapter.getView(this, i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) onMenuItemClickListener.onMenuItemClick(v, position);
                }
            });
            addView(item);
        }
    }

    public void setLayoutCount(int layoutCount) {
        this.layoutCount = layoutCount;
    }

    /**
     * 按tag（计划id）找转盘上的项
     */
    public View findViewByTaskId(String taskId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compares the given id with the tag each child carries; a null taskId never matches,
            // and the first match wins.
            if (taskId != null && taskId.equals(child.getTag())) return child;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the parent's specs; under UNSPECIFIED the wheel takes its
        // suggested minimum, otherwise the size its spec offers.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Center in the layout's own coordinates.
        int cx = (r - l) / 2, cy = (b - t) / 2;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Computed per child so each item stays inside the bounds: for a 600 by 800 layout and
            // a 100-pixel square item, min(300 - 50, 400 - 50) = 250.
            int radius = Math.min(cx - w / 2, cy - h / 2);
            // Starting at minus pi/2 puts item 0 at the top; with 4 items the angles are -90, 0,
            // 90 and 180 degrees, and since screen y grows downward they run top, right, bottom,
            // left, which is clockwise.
            double angle = 2 * Math.PI * i / count - Math.PI / 2;
            // Subtracting half the item size puts the item's center on the circle; item 0 in the
            // example gets x = 300 + 0 - 50 = 250 and y = 400 - 250 - 50 = 100.
            int x = cx + (int) (radius * Math.cos(angle)) - w / 2;
            int y = cy + (int) (radius * Math.sin(angle)) - h / 2;
            child.layout(x, y, x + w, y + h);
        }
        // layoutCount caps notifications: with the default of 1, only the first layout with
        // children notifies, and setLayoutCount(n) allows n more.
        if (count > 0 && layoutCount > 0 && onLayoutFinishListener != null) {
            layoutCount--;
            // Posted so refreshPlanState runs after this layout pass returns, when the children
            // hold their final positions.
            post(new Runnable() {
                @Override
                public void run() {
                    onLayoutFinishListener.refreshPlanState();
                }
            });
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnLayoutFinishListener(OnLayoutFinishListener onLayoutFinishListener) {
        this.onLayoutFinishListener = onLayoutFinishListener;
    }

    /**
     * 转盘的数据源
     */
    public abstract static class CycleWheelAdapter {

        /**
         * Set by setAdapter, and until then notifyDataSetChanged does nothing.
         */
        private CursorWheelLayout wheel;

        public abstract int getCount();

        public abstract View getView(ViewGroup parent, int position);

        public void notifyDataSetChanged() {
            if (wheel != null) wheel.addItems();
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int position);
    }

    public interface OnLayoutFinishListener {
        void refreshPlanState();
    }
}
