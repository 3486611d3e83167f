package com.quararen.toast;

import android.content.Context;

import com.quararen.ut.MainThreadHelper;

/**
 * Shows a toast from any thread: off the main thread it is posted there.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(final Context context, final String msg) {
        MainThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastFactory.create(context, msg).show();
            }
        });
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
