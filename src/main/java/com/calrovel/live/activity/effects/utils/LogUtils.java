package com.calrovel.live.activity.effects.utils;

import android.util.Log;

/**
 * Log lines of the effect screens; the message is a format when arguments follow it.
 */
public class LogUtils {

    public static void log(String tag, String message, Object... args) {
        Log.i(tag, args == null || args.length == 0 ? message : String.format(message, args));
    }
}
