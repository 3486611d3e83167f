// Stand-in for the Tencent LiteAV live player: a plain stand-in (the player, a device and renderer, is
// not rebuilt). startPlay reports that play began, on the main thread, to the listener set at that
// time; stopPlay reports nothing further. Nothing is fetched or drawn; setters just store.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private TXLivePlayConfig config;
    private int renderRotation;
    private int renderMode;
    private boolean hardwareDecode;
    private String url;
    private boolean playing;
    /** Counts starts and stops, so that a begin event posted before a stop is dropped. */
    private int session;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    /** Returns 0 when play starts, -1 for an empty url. */
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        url = playUrl;
        playing = true;
        final int started = ++session;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                report(started, TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
                report(started, TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME);
            }
        });
        return 0;
    }

    private void report(int started, int event) {
        if (started == session && playing && listener != null) {
            listener.onPlayEvent(event, new Bundle());
        }
    }

    public void stopPlay(boolean clearLastFrame) {
        playing = false;
        url = null;
        session++;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
    }

    public void resume() {
    }
}
