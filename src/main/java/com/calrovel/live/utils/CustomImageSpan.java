/*
 * Draws an image span either as ImageSpan does or, for ALIGNMENT, centred on the middle of the
 * text. getSize reports the image width and stretches the line metrics around the text's centre.
 * draw then places the image midway between the line's top and bottom.
 */
package com.calrovel.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span that can sit centred on the text line instead of on its baseline.
 */
public class CustomImageSpan extends ImageSpan {
    /** Centre the image on the line's text. */
    public static final int ALIGNMENT = 3;

    private final int alignment;

    public CustomImageSpan(Context context, Bitmap bitmap, int alignment) {
        // ImageSpan only knows its own alignments, so ALIGNMENT is passed on as ALIGN_BOTTOM; both
        // overrides below handle it themselves.
        super(context, bitmap, alignment == ALIGNMENT ? ALIGN_BOTTOM : alignment);
        this.alignment = alignment;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int width = drawable.getBounds().right;
        if (alignment == ALIGNMENT && fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            int height = drawable.getBounds().bottom;
            // For example, ascent -30 and descent 10 give a centre of -10; a 20-pixel image then
            // sets ascent -20 and bottom 0.
            int centre = textFm.ascent + (textFm.descent - textFm.ascent) / 2;
            fm.ascent = centre - height / 2;
            fm.top = fm.ascent;
            fm.bottom = centre + height / 2;
            fm.descent = fm.bottom;
            return width;
        }
        return alignment == ALIGNMENT ? width : super.getSize(paint, text, start, end, fm);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (alignment != ALIGNMENT) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        canvas.save();
        // For example, top 0, bottom 40 and an image 20 high give a shift of 10.
        int transY = top + (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
