/*
 * Wraps Toast.makeText at short length behind two entry points, with showToast delegating to show.
 */
package com.calrovel.live.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the calling (main) thread.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        // The toast is built and shown at once, and no reference is kept to cancel it later.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
