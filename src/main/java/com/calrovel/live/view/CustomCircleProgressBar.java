/*
 * Animates a percentage ring. setProgress clamps the target, cancels any running animator and
 * starts a new 800 ms ValueAnimator from the value now drawn. Each frame stores that value in
 * shownProgress and invalidates, and onDraw paints the track, the arc and a rounded label from
 * that field. release stops the animator without moving the arc.
 */
package com.calrovel.live.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a percentage: a grey track with a coloured arc from the top, clockwise, and the
 * percentage in the middle. setProgress animates the arc to the new value; release stops it.
 */
public class CustomCircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * The percentage drawn right now; the next animation starts from it.
     */
    private float shownProgress;
    private ValueAnimator animator;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#FE214D"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    /** progress in percent, held to 0..100. */
    public void setProgress(int progress) {
        int target = Math.max(0, Math.min(100, progress));
        // Cancelling leaves shownProgress where it stopped, so the new animation continues from
        // mid-way; for example, at 40 on the way to 80, setProgress(20) animates from 40 down to
        // 20.
        release();
        animator = ValueAnimator.ofFloat(shownProgress, target);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Stops a running animation, leaving the arc where it is. */
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth() / 2;
        // Draws in a square of the smaller side, centred and inset by half the stroke. For
        // example, 200x120 with a 16 px stroke gives size 120 and bounds from 48,8 to 152,112.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        bounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        canvas.drawArc(bounds, -90, 360 * shownProgress / 100, false, arcPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting half their sum centres the text
        // on the middle line. The label is rounded; for example, 42.6 shows "43%".
        canvas.drawText(Math.round(shownProgress) + "%", getWidth() / 2f,
                getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
