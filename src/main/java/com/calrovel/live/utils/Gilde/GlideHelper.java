package com.calrovel.live.utils.Gilde;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide: avatars cut to a circle, covers cropped to fill the view, and
 * images with rounded corners. A path may be a URL or a local file path; an empty path leaves the
 * view empty.
 */
public class GlideHelper {

    public static void loadImage(ImageView view, String path) {
        if (view == null) {
            return;
        }
        Glide.with(view).load(path).into(view);
    }

    /** Cropped to fill the view, with corners rounded by radiusDp. */
    public static void loadImage(ImageView view, String path, int radiusDp) {
        if (view == null) {
            return;
        }
        int radius = Math.max(1, (int) (radiusDp * view.getResources().getDisplayMetrics().density));
        Glide.with(view).load(path)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius)))
                .into(view);
    }

    public static void loadAvatar(ImageView view, String path) {
        if (view == null) {
            return;
        }
        Glide.with(view).load(path).apply(RequestOptions.circleCropTransform()).into(view);
    }

    public static void loadHeadImage(ImageView view, String path) {
        loadAvatar(view, path);
    }

    public static void loadCover(ImageView view, String path) {
        if (view == null) {
            return;
        }
        Glide.with(view).load(path).apply(RequestOptions.centerCropTransform()).into(view);
    }

    public static void loadRoundedCover(ImageView view, String path, int radiusDp) {
        loadImage(view, path, radiusDp);
    }

    /** An image of this app's resources, animated when it is a GIF. */
    public static void loadResource(ImageView view, int resId) {
        Glide.with(view).load(resId).into(view);
    }
}
