package com.galmeto.base;

import android.content.Context;
import android.widget.Toast;

import com.quararen.toast.ToastFactory;

/**
 * The app's toasts are made on the application context, so a toast shown while its screen closes
 * keeps no activity alive.
 */
public class InitToastCallback implements ToastFactory.ToastCallback {

    @Override
    public Toast create(Context context, CharSequence text) {
        return Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    }
}
