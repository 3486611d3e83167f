package com.calrovel.live.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A text made from Html with inline images (digit and medal pictures): the images come later
 * through an Html.ImageGetter, which sets the text again once each one is loaded.
 */
public class RichText extends TextView {

    public RichText(Context context) {
        super(context);
    }
}
