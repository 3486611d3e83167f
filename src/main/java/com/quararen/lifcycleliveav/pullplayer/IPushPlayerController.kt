package com.quararen.lifcycleliveav.pullplayer

import android.os.Bundle

/**
 * 推流播放器控制器接口
 */
interface IPushPlayerController {
    /**
     * 设置推流播放器
     */
    fun attachPlayer(player: IPushPlayer)

    /**
     * 推流事件回调
     */
    fun onPlayEvent(event: Int, param: Bundle?)

    /**
     * 网络情况
     */
    fun onNetStatus(bundle: Bundle)
}
