package com.quararen.frame.theme;

import android.content.Context;

import com.quararen.ut.AppCache;

/**
 * Resolves a style name to its resource id in the application's resources.
 */
public final class ThemeHelper {

    private static final ThemeHelper INSTANCE = new ThemeHelper();

    private ThemeHelper() {
    }

    public static ThemeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the id of the style named value in packageName, or 0 when there is no such style or
     * the application context is not cached yet.
     */
    public int getThemeRes(String value, String packageName) {
        Context context = AppCache.getContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(value, "style", packageName);
    }
}
