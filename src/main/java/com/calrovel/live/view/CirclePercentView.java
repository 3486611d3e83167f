/*
 * Draws a percentage ring. The setters store or clamp a value and call invalidate, and onDraw
 * repaints from those fields with one shared paint: first the full background circle, then the
 * progress arc over it.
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
 * A ring that fills clockwise from the top: the background ring in bgColor, the part for
 * percentage (0 to 100, animatable as "percentage") in progressColor.
 */
public class CirclePercentView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int bgColor = Color.parseColor("#33FFFFFF");
    private int progressColor = Color.WHITE;
    private float percentage;

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp, converted to pixels; for example, density 2 gives 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setPercentage(float percentage) {
        // Clamped to 0..100 so the sweep never goes past a full circle; for example, 150 becomes
        // 100 and -5 becomes 0.
        this.percentage = Math.max(0f, Math.min(100f, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so the oval is inset by half the stroke to
        // keep the ring inside the view; for example, a 6 px stroke on 100x100 gives an oval from
        // 3 to 97.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(bgColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // -90 degrees is twelve o'clock; 25 percent sweeps 90 degrees and ends at three o'clock.
        canvas.drawArc(oval, -90, 360 * percentage / 100f, false, paint);
    }
}
