/*
 * Draws a ring progress indicator: a full base circle, then an arc that starts at the top and runs
 * clockwise, its length set by the share of progress in the maximum. Each setter stores its value
 * and calls invalidate, so the next onDraw repaints from the current pair. The Paint and RectF are
 * reused on every draw instead of being allocated per frame.
 */
package com.mitevan.yg_basic_lib.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：底环 + 按 progress / max 画出的弧
 */
public class CircleView extends View {

    private int maximumValue = 100;
    private int progressValue = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(int maximumValue) {
        this.maximumValue = maximumValue;
        invalidate();
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a sixteenth of the width, and the oval is inset by that amount on every
        // side so the thick stroke stays inside the view; a 160-pixel view gives a 10-pixel stroke
        // and an oval from 10 to 150.
        float stroke = getWidth() / 16f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.parseColor("#FFF6D9"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FF8A3D"));
        // Progress is clamped to the maximum, and a maximum of zero or less draws no arc instead
        // of dividing by zero; 30 of 100 gives 108 degrees, 150 of 100 gives the full 360, and the
        // start angle of -90 puts the arc's start at twelve o'clock.
        float sweep = maximumValue > 0 ? 360f * Math.min(progressValue, maximumValue) / maximumValue : 0;
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
