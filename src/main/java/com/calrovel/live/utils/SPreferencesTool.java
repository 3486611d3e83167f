package com.calrovel.live.utils;

import android.content.Context;

/**
 * App-wide flags kept in one SharedPreferences file, such as "isShow" (whether the follow
 * suggestions are still to be offered).
 */
public class SPreferencesTool {

    private static final String FILE = "app_config";
    private static final SPreferencesTool INSTANCE = new SPreferencesTool();

    public static SPreferencesTool getInstance() {
        return INSTANCE;
    }

    /** Stores value under key; see SharedPreferencesTool.put for the kinds of value. */
    public void put(Context context, String key, Object value) {
        SharedPreferencesTool.put(context, FILE, key, value);
    }
}
