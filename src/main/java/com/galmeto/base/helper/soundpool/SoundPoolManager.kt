/*
 * Plays several short raw-resource sounds at once on one SoundPool, keeping a map from raw
 * resource id to a SoundRes that holds the pool's sound id and the last stream id. Resources must
 * be loaded through intiResources before play does anything. play records the stream it starts,
 * and pause, resume and stop act on that recorded stream, treating zero as none. unload releases
 * the pool's sound and drops the map entry, after which the id behaves as if it was never loaded.
 */
package com.galmeto.base.helper.soundpool

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.support.annotation.RawRes
import android.util.Log

/**
 * 通过SoundPool实现多个音频同时播放
 */
class SoundPoolManager {


    private val MAX_STREAMS = 5 // 最大同时播放数
    private val soundsMap: MutableMap<Int, SoundRes> = HashMap()// 资源存储map
    private val soundPool: SoundPool

    init {
        // API 21 and up build the pool through SoundPool.Builder with music-stream audio
        // attributes; older versions use the legacy constructor with the same stream count and
        // stream type.
        soundPool = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("SoundPool", "onFalling: SDK_INT>=21");
            val builder: SoundPool.Builder = SoundPool.Builder()
            builder.setMaxStreams(MAX_STREAMS)
            val audioAttrib: AudioAttributes.Builder =
                AudioAttributes.Builder()
            //设置音频流的合适属性
            audioAttrib.setLegacyStreamType(AudioManager.STREAM_MUSIC)
            builder.setAudioAttributes(audioAttrib.build())
            builder.build()
        } else {
            Log.e("SoundPool", "onFalling: SDK_INT<21");
            SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0)
        }
    }


    /**
     * 播放之前先调用该方法进行初始化。
     */
    fun intiResources(context: Context, @RawRes resId: Int) {
        /*
        判断以这个id为key的资源是否已经存在，
        如果存在，则说明已经加载过这个资源 ，
        不再加载
         */
        if (soundsMap.containsKey(resId)) {
            // Duplicate ids return early, so loading a list twice keeps one pool sound per
            // resource.
            return
        }

        //加载音频资源，这里使用res/raw中的资源
        val soundId = soundPool.load(context, resId, 1)
        soundsMap[resId] = SoundRes(soundId)
    }

    /**
     * 暂停某个资源的播放
     */
    fun pause(@RawRes resId: Int) {
        val res = soundsMap[resId]
        if (res != null) {
            //没有正在播放的流时直接返回
            if (res.streamId == 0) {
                return
            }
            soundPool.pause(res.streamId)
        }
    }

    /**
     * 播放方法
     * @param resId 传入的是R.raw中的资源
     * @param leftVolume 左音量
     * @param rightVolume 右音量
     * @param priority 优先级，数值越大优先级越大，通常都为1
     * @param loop 循环次数 0 只播放一次，-1 表示无限循环，其他则是需要播放的次数
     * @param rate 播放速率 0.5 ~ 2.0，0.5为一半速率，1为正常速率，2为两倍速率
     *
     */
    fun play(
        @RawRes resId: Int,
        leftVolume: Float = 1.0f,
        rightVolume: Float = 1.0f,
        priority: Int = 1,
        loop: Int = 0,
        rate: Float = 1.0f
    ) {
        val res = soundsMap[resId]
        if (res != null) {
            // This overwrites the previous stream id, so after two plays of one resource only the
            // second stream can be paused, resumed or stopped; a failed play stores zero.
            res.streamId = soundPool.play(
                res.soundId,
                leftVolume,
                rightVolume,
                priority,
                loop,
                rate
            )
        }
    }

    /**
     * 继续播放被暂停的资源
     */
    fun resume(@RawRes resId: Int) {
        val res = soundsMap[resId]
        if (res != null) {
            //没有正在播放的流时直接返回
            if (res.streamId == 0) {
                return
            }
            soundPool.resume(res.streamId)
        }
    }
    /**
     * 停止播放资源
     */
    fun stop(@RawRes resId: Int) {
        val res = soundsMap[resId]
        if (res != null) {
            //没有正在播放的流时直接返回
            if (res.streamId == 0) {
                return
            }
            soundPool.stop(res.streamId)
            // Reset so that later pause, resume and stop calls on this id return early until it is
            // played again.
            res.streamId = 0
        }
    }
    /**
     * 卸载资源
     */
    fun unload(@RawRes resId: Int) {
        val res = soundsMap[resId]
        if (res != null) {
            // Dropping the entry makes play and the other calls ignore this id until it is loaded
            // again.
            soundPool.unload(res.soundId)
            soundsMap.remove(resId)
        }
    }

    /**
     * 加载音频资源
     */
    fun intiResources(context: Context, resIds: List<Int>) {

        for (resId in resIds) {
            intiResources(context, resId)
        }
    }

    /**
     * 卸载资源
     */
    fun unload(resIds: List<Int>) {
        for (resId in resIds) {
            unload(resId)
        }
    }
}
