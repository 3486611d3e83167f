/*
 * Adds lifecycle handling to TXLivePlayerExt: ON_STOP may pause, ON_RESUME undoes only that pause,
 * and ON_DESTROY releases the player.
 */
package com.quararen.lifcycleliveav.pushPalyer

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.util.AttributeSet
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 使用生命周期管理播放器
 */
@NBSInstrumented
class LifcycleTXLivePlayer : TXLivePlayerExt, LifecycleObserver {

    /**
     * 是否在onResume时执行resume()
     */
    private var pausedByStop = false

    /**
     * 在onStop()时是否执行pause();
     */
    var needPauseOnStop = true

    constructor(context: Context) : super(context) {
        // Both constructors apply the play config with AEC turned off.
        setTXLivePlayConfig(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setTXLivePlayConfig(false)
    }


    /**
     * 生命周期摧毁，释放播放器
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        release()
    }

    /**
     * 返回生命周期onResume
     * 恢复播放
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Resumes only a pause made in onStop; e.g. the first ON_RESUME after creation does
        // nothing, while ON_STOP followed by ON_RESUME pauses and then resumes once.
        if (pausedByStop) {
            pausedByStop = false
            resume()
        }
    }

    /**
     * 返回生命周期onStop
     * 暂停直播
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // With needPauseOnStop false, nothing is paused or flagged, so the next ON_RESUME does
        // nothing either.
        if (needPauseOnStop) {
            pausedByStop = true
            pause()
        }
    }

}
