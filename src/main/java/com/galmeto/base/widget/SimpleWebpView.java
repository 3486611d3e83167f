/*
 * A SimpleDraweeView subclass that loads images through Fresco from an asset path, a URL or a
 * resource id, and lets callers rebuild the controller to set autoplay and an animation listener.
 * Each load method creates a new controller builder, keeps it in the builder field and installs
 * its controller. The setAutoPlay variants and setPlayControRepeat reuse that builder, so a load
 * method must run before any of them. setPlayControRepeat saves the final AnimatedDrawable2 in
 * mAnimatable, which start() uses to begin playback by hand.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class SimpleWebpView extends SimpleDraweeView {

    /**
     * Replaced on every load and reused by the autoplay setters; it stays null until a load method
     * has run.
     */
    private PipelineDraweeControllerBuilder builder;

    /**
     * Assigned only by the listener that setPlayControRepeat installs, so it stays null after the
     * other setters, and start() then does nothing.
     */
    private AnimatedDrawable2 mAnimatable = null;

    public SimpleWebpView(Context context) {
        super(context);
    }

    /**
     * Because the builder is kept, later setters can build a new controller for the same request;
     * setController replaces the current controller and its listener.
     */
    private void load(Uri uri) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(requestBuilder.build());
        setController(builder.build());
    }

    public void loadAsset(String assetPath) {
        load(Uri.parse("asset:///" + assetPath));
    }


    public void loadNet(String url) {
        load(Uri.parse(url));
    }


    public void loadRes(int resId) {
        load(Uri.parse("res:///" + resId));
    }


    public void setAutoPlay(boolean isAutoPlay) {
        // The autoplay flag only takes effect once a controller is rebuilt from the builder and
        // set. This listener ignores every callback and replaces any listener set earlier.
        builder.setAutoPlayAnimations(isAutoPlay);
        builder.setControllerListener(new ControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {

            }

            @Override
            public void onSubmit(String s, Object o) {

            }

            @Override
            public void onRelease(String s) {

            }

            @Override
            public void onFailure(String s, Throwable throwable) {

            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {

            }

            @Override
            public void onIntermediateImageSet(String s, ImageInfo imageInfo) {

            }
        });
        setController(builder.build());
    }


    public void setAutoPlay(boolean isAutoPlay, final AnimationListener listener) {
        builder.setAutoPlayAnimations(isAutoPlay);
        builder.setControllerListener(new ControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                if (animatable == null) {
                    return;
                }

                // The listener is attached only when the drawable is not already running, so an
                // animation that autoplay has started by this point gets no listener.
                if (!animatable.isRunning() && animatable instanceof AnimatedDrawable2){
                    ((AnimatedDrawable2) animatable).setAnimationListener(listener);
                }
            }

            @Override
            public void onSubmit(String s, Object o) {

            }

            @Override
            public void onRelease(String s) {

            }

            @Override
            public void onFailure(String s, Throwable throwable) {

            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {

            }

            @Override
            public void onIntermediateImageSet(String s, ImageInfo imageInfo) {

            }
        });
        setController(builder.build());
    }

    /**
     * @param isAutoPlay 设置是否自动播放
     * @param listener 动画播放监听， 可以获取播放一轮的次数
     */
    public void setPlayControRepeat(boolean isAutoPlay, final AnimationListener listener) {
        builder.setAutoPlayAnimations(isAutoPlay);
        builder.setControllerListener(new ControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {

                Log.d("setAutoPlayControRepeat", "onFinalImageSet");
                // A non-animated or null result clears mAnimatable, so start() cannot restart a
                // drawable left over from an earlier load.
                if (!(animatable instanceof AnimatedDrawable2)) {
                    mAnimatable = null;
                    return;
                }
                //保存动画信息
                mAnimatable = ((AnimatedDrawable2) animatable);
                // A null listener is allowed; the drawable is still saved for start().
                if (listener != null) {
                    ((AnimatedDrawable2) animatable).setAnimationListener(listener);
                }
            }

            @Override
            public void onSubmit(String s, Object o) {
                Log.d("setAutoPlayControRepeat", "onSubmit");
            }

            @Override
            public void onRelease(String s) {
                Log.d("setAutoPlayControRepeat", "onRelease");
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                Log.d("setAutoPlayControRepeat", "onFailure");
            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {
                Log.d("setAutoPlayControRepeat", "onIntermediateImageFailed");
            }

            @Override
            public void onIntermediateImageSet(String s, ImageInfo imageInfo) {
                Log.d("setAutoPlayControRepeat", "onIntermediateImageSet");
            }
        });
        setController(builder.build());
    }

    /**
     * Has an effect only after a setPlayControRepeat controller has delivered an animated final
     * image.
     */
    public void start() {
        if (mAnimatable != null) {
            mAnimatable.start();
        }
    }

    public SimpleWebpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
