/*
 * Saves a bitmap as a JPEG at quality 90, after FileUtil has created the file and its directories.
 */
package com.quararen.ut;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Writes bitmap to path as a JPEG, creating the file and its directories.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap");
        }
        File file = FileUtil.createFile(path);
        if (file == null) {
            throw new IOException("cannot create " + path);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // Closing in finally releases the file even when compress throws.
            out.close();
        }
    }
}
