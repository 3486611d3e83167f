package com.quararen.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the toasts that ToastUtil shows. The app may hand in its own maker through init; until
 * then a plain short toast is made.
 */
public final class ToastFactory {

    public interface ToastCallback {
        Toast create(Context context, CharSequence text);
    }

    private static volatile ToastCallback callback;

    private ToastFactory() {
    }

    public static void init(ToastCallback toastCallback) {
        callback = toastCallback;
    }

    static Toast create(Context context, CharSequence text) {
        ToastCallback current = callback;
        if (current != null) {
            return current.create(context, text);
        }
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
