package com.calrovel.live.view.danmu.DanmuBase;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner lane of big-gift and lucky-gift news from every room.
 */
public class TopNotifyAnimDanmu extends DanmakuChannel {

    public TopNotifyAnimDanmu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
