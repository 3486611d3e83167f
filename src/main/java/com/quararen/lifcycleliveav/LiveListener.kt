/*
 * Receives SDK events and network status bundles from pusher or player views.
 */
package com.quararen.lifcycleliveav

import android.os.Bundle

interface LiveListener {
    /**
     * 推流事件回调
     */
    fun onPushEvent(event: Int, bundle: Bundle?)

    /**
     * 网络情况
     */
    fun onNetStatus(bundle: Bundle)

}
