package com.quararen.ut.constans;

public final class Constants {

    /**
     * Set once at start-up from the app's debuggable flag.
     */
    public static boolean isDebug = false;

    private Constants() {
    }
}
