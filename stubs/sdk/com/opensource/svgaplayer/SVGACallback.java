// Stand-in for the SVGA player callback, under the short names the app overrides: a plain stand-in
// (the SVGA renderer is not rebuilt). a() is "finished", b() "repeated"; the stand-in reports no
// steps, so both step forms the app overrides have empty defaults.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    /** The animation stopped or its loops ended. */
    void a();

    /** A loop ended and the next begins. */
    void b();

    default void onStep(int frame, double percentage) {
    }

    default void a(int frame, double percentage) {
    }
}
