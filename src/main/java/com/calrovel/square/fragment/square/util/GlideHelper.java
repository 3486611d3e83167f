package com.calrovel.square.fragment.square.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Images of the square pages through Glide.
 */
public class GlideHelper {

    /** The drawable resId cropped to fill the view, with corners rounded by radiusDp. */
    public static void loadImage(ImageView view, int resId, int radiusDp) {
        if (view == null) {
            return;
        }
        Glide.with(view).load(resId)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(ViewUtil.dp2px(Math.max(1, radiusDp)))))
                .into(view);
    }
}
