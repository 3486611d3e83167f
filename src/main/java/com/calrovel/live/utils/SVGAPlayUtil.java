package com.calrovel.live.utils;

import android.content.Context;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * Plays .svga files from assets, once each, on a given SVGAImageView.
 * <p>
 * playAnimation reports to the SSVAGCallback set with setCallback: onComplete when the file is
 * parsed and playing starts, onFrame for each frame the player reports, and onFrame(FRAME_END, 1)
 * when it has finished. play hands the player's own SVGACallback through unchanged. release stops
 * the view last played on and drops the callback.
 */
public class SVGAPlayUtil {
    /** Frame index reported once the animation has finished. */
    private static final int FRAME_END = 1000;

    public interface SSVAGCallback {
        void onFrame(int frame, double percentage);

        void onComplete();
    }

    private static final SVGAPlayUtil INSTANCE = new SVGAPlayUtil();

    private SSVAGCallback callback;
    private SVGAImageView currentView;
    /** Counts releases, so that a parse finishing after one is dropped. */
    private int generation;

    public static SVGAPlayUtil getInstance() {
        return INSTANCE;
    }

    public void setCallback(SSVAGCallback callback) {
        this.callback = callback;
    }

    public void playAnimation(Context context, SVGAImageView view, String assetName) {
        start(context, view, assetName, new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFrame(FRAME_END, 1.0);
                }
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
                if (callback != null) {
                    callback.onFrame(frame, percentage);
                }
            }
        }, true);
    }

    public void play(Context context, SVGAImageView view, String assetName, SVGACallback svgaCallback) {
        start(context, view, assetName, svgaCallback, false);
    }

    public void release() {
        generation++;
        callback = null;
        SVGAImageView view = currentView;
        currentView = null;
        if (view != null) {
            view.stopAnimation(true);
        }
    }

    private void start(Context context, final SVGAImageView view, String assetName, final SVGACallback svgaCallback,
                       final boolean reportStart) {
        if (context == null || view == null) {
            return;
        }
        currentView = view;
        final int started = generation;
        new SVGAParser(context).parse(assetName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // A release since the start drops this parse.
                if (started != generation) {
                    return;
                }
                view.setImageDrawable(new SVGADrawable(videoItem));
                view.setLoops(1);
                view.setCallback(svgaCallback);
                view.startAnimation();
                if (reportStart && callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
