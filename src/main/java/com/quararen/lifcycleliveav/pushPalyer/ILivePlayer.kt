/*
 * Contract for a pull-stream player view: controllers attach to it, and callers start, pause,
 * resume, stop or release playback.
 */
package com.quararen.lifcycleliveav.pushPalyer

interface ILivePlayer {

    /**
     * 添加控制器
     */
    fun addController(ctroller: IPullPlayController)

    fun startPlayback(playbackUrl: String?)

    fun stop(clearLastFrame: Boolean)

    fun release()

    fun resume()

    fun removeControllers()

    fun isPlaying(): Boolean

    fun pause()

    fun setTXLivePlayConfig(enableAEC: Boolean)
}
