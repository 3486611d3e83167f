package com.quararen.imageloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads images through Glide: ImageLoader.with(context).load(url).into(imageView). Requests
 * made for an activity stop while it is paused and go on when it resumes.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Sets Glide up for the application ahead of the first load.
     */
    public static void init(Application application) {
        Glide.get(application);
    }

    public static void pause(Activity activity) {
        if (activity != null) {
            Glide.with(activity).pauseRequests();
        }
    }

    public static void resume(Activity activity) {
        if (activity != null) {
            Glide.with(activity).resumeRequests();
        }
    }

    public static Request with(Context context) {
        return new Request(Glide.with(context));
    }

    public static final class Request {

        private final RequestManager manager;
        private String url;

        private Request(RequestManager manager) {
            this.manager = manager;
        }

        public Request load(String url) {
            this.url = url;
            return this;
        }

        public void into(ImageView imageView) {
            manager.load(url).into(imageView);
        }
    }
}
