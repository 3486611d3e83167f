/*
 * Draws page dots sized from screen density: a 3dp radius and 8dp between dots. setCount and
 * setSelectPosition change state and invalidate. onMeasure sizes the view to fit every dot plus
 * padding. onDraw centres the row in whatever size it gets, and with one page or none it draws
 * nothing although it still measures.
 */
package com.calrovel.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots, centred: one per page, the selected one white and the others grey.
 */
public class IndicatorView extends View {
    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int NORMAL_COLOR = Color.parseColor("#80FFFFFF");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    private int selected;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setCount(int count) {
        // A negative count becomes 0. The selection goes back to 0 when it falls outside the new
        // count.
        this.count = Math.max(0, count);
        if (selected >= this.count) {
            selected = 0;
        }
        invalidate();
    }

    public void setSelectPosition(int position) {
        // An out-of-range position is ignored, so a selection made before setCount is lost.
        if (position >= 0 && position < count) {
            selected = position;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 3 dots at density 2 give a radius of 6 and spacing of 16, so the width is
        // 3*12 + 2*16 = 68 px plus padding.
        int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * spacing;
        // x starts at the first dot's centre: the left edge of the centred row plus one radius.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
