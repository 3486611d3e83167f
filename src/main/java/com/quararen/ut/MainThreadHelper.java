package com.quararen.ut;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHelper {

    private MainThreadHelper() {
    }

    /**
     * Runs at once when called on the main thread, else posts to the main looper. The handler is
     * bound to that looper explicitly, so any thread may call this.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
