package com.quararen.share;

import android.app.Application;

/**
 * Share module entry: keeps the application, its share settings and the debug flag.
 */
public final class UShare {

    private static Application application;
    private static ShareConfig config;
    private static boolean debug;

    private UShare() {
    }

    public static void init(Application app, ShareConfig shareConfig, boolean isDebug) {
        application = app;
        config = shareConfig;
        debug = isDebug;
    }
}
