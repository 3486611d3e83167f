/*
 * Wraps a TXLivePusher and a TXCloudVideoView in a FrameLayout so a layout can host camera preview
 * and stream pushing. The init blocks create the pusher, apply the config for the current pushType
 * and install one push listener that forwards each event and network bundle first to
 * mLiveListener, then to each added controller in order. Assigning pushType or bitmap rebuilds and
 * reapplies the shared pushConfig. Callers start preview and push, may pause and resume, and call
 * stop last, which also removes that listener.
 */
package com.quararen.lifcycleliveav.pullplayer

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.quararen.lifcycleliveav.LiveListener
import com.quararen.lifcycleliveav.em.CameraType
import com.quararen.lifcycleliveav.em.PushType
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * 腾讯推流扩展
 */
open class TXPushPlayerExt : FrameLayout, IPushPlayer {

    /**
     * 数据回调
     */
    var mLiveListener: LiveListener? = null
    /**
     * 暂停推流时显示的图片
     */
    var bitmap: Bitmap? = null
        set(value) {
            field = value
            // Reapplies the whole config so the new pause image takes effect; assigning null
            // leaves the image the shared config already holds, since setLivePushConfig only sets
            // a non-null bitmap.
            setLivePushConfig(pushType)
        }

    /**
     * 是否正在推流
     */
    private var started = false

    /**
     * toggleCamera reads this to pick the next type, and setCameraType to skip an unneeded switch.
     */
    private var cameraType = CameraType.FrontCamera

    /**
     * Kept in the order added; the same controller added twice receives every callback twice.
     */
    private val controllers = arrayListOf<IPushPlayerController>()

    /**
     * Only a later assignment runs this setter, so the initial NONM config is applied by the init
     * block instead.
     */
    var pushType = PushType.NONM
        set(value) {
            field = value
            setLivePushConfig(value)
        }

    /**
     * 暂停时是否同时暂停推流
     */
    private var pauseEnabled = true

    private val videoView = TXCloudVideoView(context)

    init {
        this.addView(videoView, LayoutParams(-1, -1, Gravity.CENTER))
    }

    protected var mLivePusher: TXLivePusher

    private var pushConfig: TXLivePushConfig

    init {
        mLivePusher = TXLivePusher(context)

        pushConfig = TXLivePushConfig()

        // pushConfig must exist before this call; the setters that also call setLivePushConfig
        // only run on later assignments, never during construction.
        setLivePushConfig(pushType)

        mLivePusher.setPushListener(object : ITXLivePushListener {
            override fun onNetStatus(bundle: Bundle) {
                mLiveListener?.onNetStatus(bundle)
                controllers.forEach {
                    it.onNetStatus(bundle)
                }
            }

            override fun onPushEvent(e: Int, bundle: Bundle?) {
                mLiveListener?.onPushEvent(e, bundle)

                controllers.forEach {
                    it.onPlayEvent(e, bundle)
                }
            }
        })
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * @param pushType
     * NONM  一般推流
     * PK  双人视频pk
     * LINKVIDEO  连麦视频
     */
    private fun setLivePushConfig(pushType: PushType) {

        // pushConfig is one object reused across calls, so any setting a branch below leaves out
        // keeps its value from the previous type; e.g. NONM then PK keeps auto bitrate with min
        // 400 and max 800.
        if (bitmap != null) {
            pushConfig.setPauseImg(bitmap)
        }

        pushConfig.setPauseFlag(3)

        pushConfig.setCustomModeType(2)

        pushConfig.setHardwareAcceleration(2)

        pushConfig.setVideoFPS(15)


        when (pushType) {

            PushType.NONM -> {
                pushConfig.setAutoAdjustBitrate(true)

                //码率
                pushConfig.setMinVideoBitrate(400)

                pushConfig.setMaxVideoBitrate(800)

                //分辨率
                pushConfig.setVideoResolution(1)

                pushConfig.enableAEC(false)
            }

            PushType.PK -> {
                pushConfig.setVideoResolution(13)

                pushConfig.enableAEC(true)
            }


            PushType.LINKVIDEO -> {
                pushConfig.setVideoResolution(6)

                //码率
                pushConfig.setAutoAdjustBitrate(true)

                pushConfig.setMinVideoBitrate(100)

                pushConfig.setMaxVideoBitrate(300)

                pushConfig.enableAEC(true)

            }
        }

        // None of the settings above reach the pusher until the finished config is set here.
        mLivePusher.setConfig(pushConfig)

    }

    override fun toggleCamera() {
        // Relies on cameraType matching the camera in use; it starts as FrontCamera.
        if (cameraType == CameraType.FrontCamera) {
            setCameraType(CameraType.BackCamera)
        } else {
            setCameraType(CameraType.FrontCamera)
        }
    }

    override fun startPreview() {
        mLivePusher.startCameraPreview(videoView)
    }

    override fun isStarted() = started

    override fun pause() {
        // The view is paused every time; the pusher only while pauseEnabled is true.
        videoView.onPause()

        if (pauseEnabled) {
            mLivePusher.pausePusher()
        }
    }

    override fun resume() {

        videoView.onResume()

        if (pauseEnabled) {
            mLivePusher.resumePusher()
        }
    }

    override fun stop() {
        videoView.onDestroy()

        // Clearing the process and push listeners means that after stop neither mLiveListener nor
        // any controller receives further events from this pusher.
        mLivePusher.setVideoProcessListener(null)
        mLivePusher.stopCameraPreview(true)
        mLivePusher.stopScreenCapture()
        mLivePusher.setPushListener(null)
        mLivePusher.stopPusher()
        started = false
    }

    fun setVideoProcessListener(listener: TXLivePusher.VideoCustomProcessListener) {
        mLivePusher.setVideoProcessListener(listener)
    }

    override fun setMirror(isMirror: Boolean) {
        mLivePusher.setMirror(isMirror)
    }

    override fun sendTexture(textureId: Int, width: Int, height: Int): Int {
        return mLivePusher.sendCustomVideoTexture(textureId, width, height)
    }

    override fun sendVideoData(data: ByteArray, width: Int, height: Int): Int {
        return mLivePusher.sendCustomVideoData(data, 5, width, height)
    }

    override fun addController(pushPlayerController: IPushPlayerController) {
        // The controller is in the list before attachPlayer runs, so it is registered for events
        // as soon as it sees the player.
        controllers.add(pushPlayerController)

        pushPlayerController.attachPlayer(this)
    }

    /**
     * If the pusher starts, isStarted reports true from here on.
     */
    override fun startPush(url: String) {
        // startPusher returning 0 sets started to true; any other value sets it to false, even
        // after an earlier successful start.
        started = mLivePusher.startPusher(url) == 0
    }

    override fun setBeautyFilter(
        beautyStyle: Int,
        beautyLevel: Int,
        whitenessLevel: Int,
        ruddinessLevel: Int
    ): Boolean {
        return mLivePusher.setBeautyFilter(beautyStyle, beautyLevel, whitenessLevel, ruddinessLevel)
    }

    override fun setCameraType(cameraType: CameraType) {
        // switchCamera only flips between cameras, so a request for the type already held must not
        // call it; e.g. from FrontCamera, BackCamera switches once and FrontCamera does nothing.
        if (this.cameraType == cameraType) return
        this.cameraType = cameraType
        mLivePusher.switchCamera()
    }

}
