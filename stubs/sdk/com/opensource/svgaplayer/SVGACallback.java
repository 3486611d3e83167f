// Stand-in for the SVGA player callback: a plain stand-in (the SVGA renderer is not rebuilt). The
// stand-in reports no steps, so onStep, which the app overrides, has an empty default.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    /** The animation stopped or its loops ended. */
    void onFinished();

    /** A loop ended and the next begins. */
    void onRepeat();

    default void onStep(int frame, double percentage) {
    }
}
