// Stand-in for the Tencent LiteAV live pusher: a plain stand-in (camera, encoder and upload are not
// rebuilt). startPusher reports that pushing began, on the main thread, to the listener set at that
// time; stopPusher reports nothing further. No frame is captured or sent; setters just store, and
// the beauty and effect setters have nothing to apply.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    /** Custom video processing hook; the stand-in processes no frames. */
    public interface VideoCustomProcessListener {
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private VideoCustomProcessListener videoProcessListener;
    private TXLivePushConfig config;
    private TXCloudVideoView previewView;
    private boolean mirror;
    private boolean frontCamera = true;
    private float micVolume;
    private int videoQuality;
    private String url;
    private boolean pushing;
    /** Counts starts and stops, so that a begin event posted before a stop is dropped. */
    private int session;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        videoProcessListener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setMicVolume(float volume) {
        micVolume = volume;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        videoQuality = quality;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    public void stopScreenCapture() {
    }

    /** Returns 0 when pushing starts, -1 for an empty url. */
    public int startPusher(String pushUrl) {
        if (TextUtils.isEmpty(pushUrl)) {
            return -1;
        }
        url = pushUrl;
        pushing = true;
        final int started = ++session;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started == session && pushing && listener != null) {
                    listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        url = null;
        session++;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    /** Nothing is sent: returns 0 while pushing, -1 otherwise. */
    public int sendCustomVideoData(byte[] data, int format, int width, int height) {
        return pushing ? 0 : -1;
    }

    /** Nothing is sent: returns 0 while pushing, -1 otherwise. */
    public int sendCustomVideoTexture(int textureId, int width, int height) {
        return pushing ? 0 : -1;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        return true;
    }

    public void setExposureCompensation(float value) {
    }

    public void setFilter(Bitmap filter) {
    }

    public void setSpecialRatio(float ratio) {
    }

    public void setEyeScaleLevel(int level) {
    }

    public void setFaceSlimLevel(int level) {
    }

    public void setFaceVLevel(int level) {
    }

    public void setFaceShortLevel(int level) {
    }

    public void setChinLevel(int level) {
    }

    public void setNoseSlimLevel(int level) {
    }

    public void setMotionTmpl(String path) {
    }

    public void setGreenScreenFile(String path) {
    }
}
