package com.quararen.ut;

import android.os.Build;

public final class OsInfoUtil {

    private OsInfoUtil() {
    }

    /**
     * True on Android 4.4 (KitKat) and later, where document Uris exist.
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
