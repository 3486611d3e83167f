/*
 * Writes messages to the Android log under one tag at debug, info, verbose or error level; d is a
 * short name for debug.
 */
package com.calrovel.live.utils;

import android.util.Log;

/**
 * The app's debug log, under one tag.
 */
public class DebugLogs {
    private static final String TAG = "live";

    public static void debug(String message) {
        // A null message is logged as "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        debug(message);
    }
}
