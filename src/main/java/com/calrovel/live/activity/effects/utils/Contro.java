package com.calrovel.live.activity.effects.utils;

/**
 * Hands the frames the effect display has drawn to whoever pushes them (the room presenter sets
 * the callback when it builds the host's pusher in custom-capture mode). Frames drawn while no
 * callback is set are dropped.
 */
public class Contro {

    public interface IPush {
        void onVideoData(byte[] bytes, int w, int h);

        void onVideoTexture(int textureId, int w, int h);
    }

    private static Contro instance;

    private volatile IPush pushCallback;

    public static synchronized Contro getInstance() {
        if (instance == null) {
            instance = new Contro();
        }
        return instance;
    }

    public void setPushCallback(IPush callback) {
        this.pushCallback = callback;
    }

    public boolean hasPushCallback() {
        return pushCallback != null;
    }

    /**
     * An RGBA frame of w x h pixels.
     */
    public void pushVideoData(byte[] bytes, int w, int h) {
        IPush callback = pushCallback;
        if (callback != null) {
            callback.onVideoData(bytes, w, h);
        }
    }
}
