package com.calrovel.live.utils.Handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that hands each message to its owner, held weakly so that a pending
 * message never keeps a finished screen alive; messages for a collected owner are dropped.
 */
public class CommonHandler<T extends CommonDoHandler> extends Handler {
    private final WeakReference<T> owner;

    public CommonHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T target = owner.get();
        if (target != null) {
            target.doHandler(msg);
        }
    }
}
