/*
 * A text view that fills from left to right while a touch is held and calls OnLongFinish only if
 * the hold lasts the full FILL_MILLIS. ACTION_DOWN starts a new ValueAnimator from 0 to 1, and
 * each update stores progress and redraws. Lifting or cancelling the touch cancels the animator,
 * which resets the fill to zero without calling the listener.
 */
package com.mitevan.app.uke.study.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 长按填充的按钮：按住时进度填满（1.5 秒）后回调 onLongFinish()，中途松开则清空
 */
public class YGLongPressProgressView extends AppCompatTextView {

    public interface OnLongFinish {
        void onLongFinish();
    }

    private static final long FILL_MILLIS = 1500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fraction filled, from 0 to 1. Only the animator sets it, and it goes back to 0 when the
     * animator ends for any reason.
     */
    private float progress;
    private ValueAnimator animator;
    private OnLongFinish onLongFinish;

    public YGLongPressProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFB36B"));
    }

    public void setOnLongFinish(OnLongFinish onLongFinish) {
        this.onLongFinish = onLongFinish;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each press makes a new animator. The field holds only the latest one, and that is
            // the one UP or CANCEL stops.
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(FILL_MILLIS);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                // ValueAnimator.cancel() calls onAnimationCancel and then onAnimationEnd, so this
                // per-animator flag is the only way to tell a completed fill from an interrupted
                // one.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    progress = 0;
                    invalidate();
                    if (!cancelled && onLongFinish != null) onLongFinish.onLongFinish();
                }
            });
            animator.start();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (animator != null) animator.cancel();
        }
        // Returning true claims the gesture, so the later UP or CANCEL is delivered to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the text paints over the fill. At progress 0.5 on a view
        // 200 px wide, the rectangle covers x from 0 to 100.
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        super.onDraw(canvas);
    }
}
