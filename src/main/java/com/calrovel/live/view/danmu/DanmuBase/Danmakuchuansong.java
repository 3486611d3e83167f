package com.calrovel.live.view.danmu.DanmuBase;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lane of portal danmu, which lead to the room they tell of.
 */
public class Danmakuchuansong extends DanmakuChannel {

    public Danmakuchuansong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
