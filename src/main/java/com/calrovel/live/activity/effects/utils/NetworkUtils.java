package com.calrovel.live.activity.effects.utils;

import android.content.Context;

import com.calrovel.live.utils.Utility;

/**
 * Network checks of the effect screens.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return Utility.isNetworkAvailable(context);
    }
}
