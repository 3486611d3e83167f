// Stand-in for the youth Banner library (com.youth.banner.loader.ImageLoader): a small working
// replacement, called members only. The app's loader subclasses it to draw one banner image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
