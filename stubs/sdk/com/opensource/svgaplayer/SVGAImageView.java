// Stand-in for the SVGA animation view: a plain stand-in (the SVGA renderer is not rebuilt). Nothing
// is drawn. An SVGADrawable set on it "plays": with loops set to a count it finishes at once, with 0
// (the default) it runs until stopped; either way the callback's onFinished() is reported once, on
// the main thread when the loops end, or within the stop call.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private int loops;
    private boolean animating;
    /** Counts starts and stops, so that an end posted before a stop is dropped. */
    private int generation;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** 0 loops until stopped. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    /** Starts the animation of the SVGADrawable set on this view; without one nothing starts. */
    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        animating = true;
        final int started = ++generation;
        if (loops > 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (started == generation) {
                        finish();
                    }
                }
            });
        }
    }

    /** Stops; nothing is drawn, so there is no frame to clear. */
    public void stopAnimation(boolean clear) {
        generation++;
        finish();
    }

    private void finish() {
        if (!animating) {
            return;
        }
        animating = false;
        if (callback != null) {
            callback.onFinished();
        }
    }
}
