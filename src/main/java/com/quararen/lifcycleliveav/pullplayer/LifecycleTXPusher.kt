/*
 * Ties a TXPushPlayerExt to a lifecycle: once this view is added as an observer of a Lifecycle,
 * ON_STOP pauses the push, ON_RESUME resumes it and ON_DESTROY stops it for good.
 */
package com.quararen.lifcycleliveav.pullplayer

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.util.AttributeSet

/**
 * 生命周期封装推流
 */
class LifecycleTXPusher : TXPushPlayerExt, LifecycleObserver {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Activity生命周期摧毁，释放推流
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        stop()
    }

    /**
     * 返回生命周期onResume，恢复推流
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(activity: LifecycleOwner) {
        // Runs on every ON_RESUME, including the first one, whether or not an earlier ON_STOP
        // paused the push.
        resume()
    }

    /**
     * 返回生命周期onStop，暂停推流
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(activity: LifecycleOwner) {
        pause()
    }

}
