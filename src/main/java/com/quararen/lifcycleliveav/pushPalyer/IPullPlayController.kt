/*
 * Receives a player on attach, then that player's play events and network statistics.
 */
package com.quararen.lifcycleliveav.pushPalyer

import android.os.Bundle

interface IPullPlayController {
    fun attachPlayer(player: ILivePlayer)

    /**
     * 播放事件回调
     */
    fun onPlayEvent(event: Int, param: Bundle?)

    /**
     * 网络状态
     */
    fun onNetStatus(bundle: Bundle)

}
