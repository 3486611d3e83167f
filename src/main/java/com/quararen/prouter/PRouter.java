package com.quararen.prouter;

import android.app.Application;

/**
 * The app's router: keeps the application, the debug flag and the callback the app registers.
 * The first commit routes no page through it yet.
 */
public final class PRouter {

    /**
     * Type of the callback the app registers with setCallback.
     */
    public interface RouterCallback {
    }

    private static Application application;
    private static boolean debug;
    private static RouterCallback callback;

    private PRouter() {
    }

    public static void init(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
    }

    public static void setCallback(RouterCallback routerCallback) {
        callback = routerCallback;
    }
}
