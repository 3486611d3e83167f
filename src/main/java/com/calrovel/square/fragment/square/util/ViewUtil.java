package com.calrovel.square.fragment.square.util;

import android.content.res.Resources;

/**
 * Sizes for views of the square pages.
 */
public class ViewUtil {

    /** dp in pixels of this screen. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
