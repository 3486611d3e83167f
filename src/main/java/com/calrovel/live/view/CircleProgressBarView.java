/*
 * Draws a progress ring. setMax and setProgress clamp their values and invalidate, and onDraw
 * paints a faint full circle and then an orange arc whose sweep is progress's share of max.
 */
package com.calrovel.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows progress out of max, e.g. the milliseconds left of a combo window: the filled
 * arc starts at the top and runs clockwise.
 */
public class CircleProgressBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float max = 100f;
    private float progress;

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        // Max is at least 1, so the sweep division in onDraw never divides by zero; 0 or a
        // negative max becomes 1.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(float progress) {
        // Progress is clamped against the max in force at this moment, so setMax should come
        // before setProgress.
        this.progress = Math.max(0f, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FF9600"));
        // For example, progress 1500 of max 3000 sweeps 180 degrees and ends at six o'clock.
        canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
    }
}
