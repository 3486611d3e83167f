package com.calrovel.live.utils.Gilde;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.galmeto.base.BaseApplication;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of Glide's image cache in this app.
 */
public class GlideCatchUtil {

    private static final GlideCatchUtil INSTANCE = new GlideCatchUtil();

    public static GlideCatchUtil getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return BaseApplication.Companion.getInstance();
    }

    /** The size of the disk cache, such as "0.00B" or "3.25MB". */
    public String getCacheSize() {
        File dir = Glide.getPhotoCacheDir(context());
        return formatSize(dir == null ? 0 : sizeOf(dir));
    }

    /**
     * Empties the memory cache (main thread only) and the disk cache (on a thread of its own when
     * called from the main thread, as Glide requires).
     */
    public void clearImageAllCache() {
        final Context context = context();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
