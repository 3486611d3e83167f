/*
 * Holds one process-wide SoundPoolManager in a Kotlin object, so sounds can be played or stopped
 * by raw resource id from anywhere; init must load an id first, because the manager silently
 * ignores ids it has not loaded.
 */
package com.galmeto.base.helper.soundpool

import android.content.Context
import android.support.annotation.RawRes

object MediaManager {

    private var soundPoolManager = SoundPoolManager()


    /**
     * 初始化音频资源，传入raw中的资源id
     */
    fun init(context: Context, resIds: List<Int>) {
        soundPoolManager.intiResources(context, resIds)
    }

    fun init(context: Context) {

    }



    fun playSound(
        @RawRes soundResId: Int,
        loop: Int = 0,
        leftVolume: Float = 1.0F,
        rightVolume: Float = 1.0F,
        priority: Int = 1,
        rate: Float = 1.0F
    ) {
        // Arguments are passed in the manager's order (volumes, priority, loop, rate), not this
        // method's own parameter order.
        soundPoolManager.play(
            soundResId,
            leftVolume,
            rightVolume,
            priority,
            loop,
            rate
        )
    }

    fun playSoundDefaltConfig(@RawRes soundResId: Int) {
        soundPoolManager.play(soundResId)
    }

    fun stop(@RawRes soundResId: Int) {
        soundPoolManager.stop(soundResId)
    }
}
