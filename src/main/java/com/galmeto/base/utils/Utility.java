package com.galmeto.base.utils;

/**
 * The base module's click guard; it is the app's one guard in com.calrovel.live.utils.Utility.
 */
public class Utility {

    /** True lets the click through; false means it came too soon after the last accepted one. */
    public static boolean isFastDoubleClick() {
        return com.calrovel.live.utils.Utility.isFastDoubleClick();
    }
}
