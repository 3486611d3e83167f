/*
 * A DanmakuChannel that adds no behaviour, so site-wide danmu run with the shared lane logic
 * unchanged.
 */
package com.calrovel.live.view.danmu.DanmuBase;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lane of site-wide danmu.
 */
public class DanmakuQuanzhan extends DanmakuChannel {

    public DanmakuQuanzhan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
