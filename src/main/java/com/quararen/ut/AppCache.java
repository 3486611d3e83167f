package com.quararen.ut;

import android.content.Context;

/**
 * Holds the application context for code that has none of its own. Set when the application
 * starts, and cleared (set to null) when the app exits.
 */
public final class AppCache {

    private static volatile Context context;

    private AppCache() {
    }

    public static void setContext(Context context) {
        AppCache.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
