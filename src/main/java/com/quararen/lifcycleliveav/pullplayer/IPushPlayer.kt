package com.quararen.lifcycleliveav.pullplayer

import com.quararen.lifcycleliveav.em.CameraType

/**
 * 推流播放器接口
 */
interface IPushPlayer {

    /**
     * 设置切换摄像头
     */
    fun toggleCamera()

    /**
     * 设置摄像头方向
     */
    fun setCameraType(cameraType: CameraType)

    /**
     * 添加播放控制器
     */
    fun addController(pushPlayerController: IPushPlayerController)

    /**
     * 开始推流
     */
    fun startPush(url: String)

    /**
     * 开始预览
     */
    fun startPreview()

    /**
     * 是否推流
     */
    fun isStarted(): Boolean

    /**
     * 暂停推流
     */
    fun pause()

    /**
     * 继续推流
     */
    fun resume()

    /**
     * 停止推流
     */
    fun stop()

    /**
     * 设置美颜
     * @param  beautyStyle
     * @param  beautyLevel
     * @param  whitenessLevel
     * @param  ruddinessLevel
     */
    fun setBeautyFilter(
        beautyStyle: Int,
        beautyLevel: Int,
        whitenessLevel: Int,
        ruddinessLevel: Int
    ): Boolean

    /**
     * 发送纹理
     * @param textureId
     * @param width
     * @param height
     */
    fun sendTexture(textureId: Int, width: Int, height: Int): Int

    /**
     * Pushes a raw frame of the given size and returns the pusher's result code unchanged.
     * TXPushPlayerExt passes a fixed format argument, so every caller must supply frames in that
     * one format.
     */
    fun sendVideoData(data: ByteArray, width: Int, height: Int): Int

    /**
     * 镜像
     */
    fun setMirror(isMirror: Boolean)
}
