/*
 * Hosts a TXLivePlayer and its TXCloudVideoView in a FrameLayout for pulling a stream. The single
 * play listener set in initPlayer forwards SDK events and network bundles to mLiveListener and
 * then to each controller, while pause and resume also send pauseEvent and resumeEvent, to
 * controllers only. Playback starts through playUrl or startPlayback, which both rebuild the view
 * child before binding it, and stop or release tear that child down again.
 */
package com.quararen.lifcycleliveav.pushPalyer

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.quararen.lifcycleliveav.LiveListener
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * 直播播放器扩展
 * 可继承实现，不被lifecycle管理。
 */
open class TXLivePlayerExt : FrameLayout, ILivePlayer {

    /**
     * 数据回调
     */
    var mLiveListener: LiveListener? = null

    private var controllers = arrayListOf<IPullPlayController>()

    constructor(context: Context) : super(context) {
        // Property initializers, including videoView and videoLayoutParams declared further down,
        // run before this body, so initPlayer can use them and mTxLivePlayer is set before any
        // other method runs.
        initPlayer()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPlayer()
    }


    private fun initPlayer() {
        mTxLivePlayer = TXLivePlayer(context)

        mTxLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)

        mTxLivePlayer.setPlayListener(object : ITXLivePlayListener {
            override fun onNetStatus(bundle: Bundle) {
                mLiveListener?.onNetStatus(bundle)
                controllers.forEach {
                    it.onNetStatus(bundle)
                }
            }

            override fun onPlayEvent(e: Int, bundle: Bundle?) {
                // Play events go to the listener's onPushEvent, the only event method LiveListener
                // has.
                mLiveListener?.onPushEvent(e, bundle)
                controllers.forEach {
                    it.onPlayEvent(e, bundle)
                }
            }
        })

    }

    /**
     * 播放腾讯云直播
     */
    fun playUrl(url: String?): Int {
        // Resets and re-adds the view so each start binds a fresh child; the caller gets
        // startPlay's result unchanged.
        videoView.stop(true)
        videoView.onDestroy()
        removeAllViews()
        addView(videoView, videoLayoutParams)

        mTxLivePlayer.setPlayerView(videoView)

        return mTxLivePlayer.startPlay(url, 5)
    }

    override fun resume() {
        mTxLivePlayer.resume()
        // These synthetic events carry a null bundle and bypass mLiveListener.
        controllers.forEach {
            it.onPlayEvent(resumeEvent, null)
        }
    }

    override fun isPlaying(): Boolean {
        return mTxLivePlayer.isPlaying
    }

    override fun pause() {
        mTxLivePlayer.pause()
        controllers.forEach {
            it.onPlayEvent(pauseEvent, null)
        }
    }


    override fun setTXLivePlayConfig(enableAEC: Boolean) {

        //循环播放直播流重连五次
        val txLivePlayConfig = TXLivePlayConfig().apply {
            setAutoAdjustCacheTime(true)    //调整LiveVideo Play缓存
            setMinAutoAdjustCacheTime(1.toFloat())
            setMaxAutoAdjustCacheTime(5.toFloat())
            setConnectRetryCount(5)
            enableAEC(enableAEC)
        }

        mTxLivePlayer.setConfig(txLivePlayConfig)
    }

    override fun addController(ctroller: IPullPlayController) {
        this.controllers.add(ctroller)

        ctroller.attachPlayer(this)
    }

    /**
     * 视频视图布局参数
     */
    private val videoLayoutParams = LayoutParams(-1, -1, Gravity.CENTER)

    override fun startPlayback(playbackUrl: String?) {
        // A null url does nothing; otherwise the current play stops with its last frame cleared
        // before the new one starts.
        playbackUrl?.let {
            videoView.stop(true)
            videoView.onDestroy()
            removeAllViews()
            addView(videoView, videoLayoutParams)

            mTxLivePlayer.stopPlay(true)
            mTxLivePlayer.setPlayerView(videoView)
            mTxLivePlayer.startPlay(it, 2)
        }
    }

    override fun stop(clearLastFrame: Boolean) {
        // Unbinds the view before stopping; only playUrl or startPlayback add the view back.
        mTxLivePlayer.setPlayerView(null)
        mTxLivePlayer.stopPlay(clearLastFrame)
        videoView.onDestroy()
        removeAllViews()
    }

    override fun release() {
        // Controllers are cleared first, so none of them receive events after release;
        // mLiveListener stays set.
        controllers.clear()
        stop(true)
    }

    private val videoView = TXCloudVideoView(context)

    private lateinit var mTxLivePlayer: TXLivePlayer

    override fun removeControllers() {
        controllers.clear()
    }

}
