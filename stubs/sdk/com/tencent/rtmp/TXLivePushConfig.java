// Stand-in for the Tencent LiteAV push config: a plain stand-in (the pusher is not rebuilt); setters just store.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Each setting is kept in a private field that no shown code reads back, so a config passed to
 * TXLivePusher.setConfig changes nothing, and getConfig only returns that same object.
 */
public class TXLivePushConfig {
    private Bitmap pauseImg;
    private int pauseImgTime;
    private int pauseImgFps;
    private int pauseFlag;
    private boolean aec;
    private int hardwareAcceleration;
    private int audioSampleRate;
    private int videoResolution;
    private int videoBitrate;
    private int minVideoBitrate;
    private int maxVideoBitrate;
    private boolean autoAdjustBitrate;
    private int videoFps;
    private boolean pureAudioPush;
    private boolean screenCaptureAutoRotate;
    private int customModeType;
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddinessLevel;

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setPauseImg(int time, int fps) {
        pauseImgTime = time;
        pauseImgFps = fps;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void enableAEC(boolean enable) {
        aec = enable;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setAudioSampleRate(int rate) {
        audioSampleRate = rate;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setMinVideoBitrate(int bitrate) {
        minVideoBitrate = bitrate;
    }

    public void setMaxVideoBitrate(int bitrate) {
        maxVideoBitrate = bitrate;
    }

    public void setAutoAdjustBitrate(boolean autoAdjust) {
        autoAdjustBitrate = autoAdjust;
    }

    public void setVideoFPS(int fps) {
        videoFps = fps;
    }

    public void enablePureAudioPush(boolean enable) {
        pureAudioPush = enable;
    }

    public void enableScreenCaptureAutoRotate(boolean enable) {
        screenCaptureAutoRotate = enable;
    }

    public void setCustomModeType(int type) {
        customModeType = type;
    }

    public void setBeautyFilter(int beauty, int whiteness, int ruddiness) {
        beautyLevel = beauty;
        whitenessLevel = whiteness;
        ruddinessLevel = ruddiness;
    }
}
