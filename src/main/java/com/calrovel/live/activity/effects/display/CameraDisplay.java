package com.calrovel.live.activity.effects.display;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.calrovel.live.activity.effects.utils.Contro;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The host's effect display on a GLSurfaceView. It keeps the camera facing, the beauty switch and
 * the chosen sticker, and hands every frame it draws to Contro as RGBA data, from where the room
 * presenter sends it to the pusher. The camera (a device) and the SenseAR sticker and beauty
 * renderer are not rebuilt: a frame is the surface's cleared picture, and the sticker and beauty
 * settings are kept for that renderer but draw nothing.
 */
public class CameraDisplay implements GLSurfaceView.Renderer {
    private final GLSurfaceView glSurfaceView;
    private volatile boolean stickerEnabled;
    private volatile String stickerPath;
    private volatile boolean beautifyEnabled = true;
    private volatile boolean frontCamera = true;
    private int width;
    private int height;
    private ByteBuffer frameBuffer;

    public CameraDisplay(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(this);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        this.width = width;
        this.height = height;
        frameBuffer = ByteBuffer.allocateDirect(width * height * 4);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (frameBuffer == null || !Contro.getInstance().hasPushCallback()) {
            return;
        }
        frameBuffer.rewind();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frameBuffer);
        byte[] frame = new byte[width * height * 4];
        frameBuffer.rewind();
        frameBuffer.get(frame);
        Contro.getInstance().pushVideoData(frame, width, height);
    }

    public void enableSticker(boolean enable) {
        stickerEnabled = enable;
    }

    public void changeSticker(String path) {
        stickerPath = path;
    }

    public void clearSticker() {
        stickerPath = null;
    }

    public void enableBeautify(boolean enable) {
        beautifyEnabled = enable;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void onResume() {
        glSurfaceView.onResume();
    }

    public void onPause() {
        glSurfaceView.onPause();
    }
}
