package com.calrovel.live.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrovel.live.model.BagGiftAnimModel;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Scenes for gifts sent from the bag: "sender 送给 receiver gift" over the gift's .svga, queued
 * and played one at a time like the big-gift scenes.
 */
public class BagGiftAnimation extends NewSceneAnimation {

    public BagGiftAnimation(Context context) {
        super(context);
    }

    public void playAnim(SVGAImageView svgaView, BagGiftAnimModel model, TextView textView, RelativeLayout layout, Context context) {
        enqueue(model.getSvgaUrl(), model.getSendName() + " 送给 " + model.getReciveName() + " " + model.getGifeName(),
                svgaView, textView, layout);
    }
}
