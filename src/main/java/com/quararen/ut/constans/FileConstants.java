package com.quararen.ut.constans;

import android.content.Context;

import java.io.File;

public final class FileConstants {

    /**
     * Directory for cached files such as thumbnails, ending with a separator so a file name can be
     * appended. Null until init runs.
     */
    public static volatile String cachePath;

    private FileConstants() {
    }

    /**
     * Prefers the external cache directory and falls back to the internal one when no external
     * storage is mounted.
     */
    public static void init(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        cachePath = dir.getAbsolutePath() + File.separator;
    }
}
