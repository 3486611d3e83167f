// Stand-in for the Tencent LiteAV video view: a plain stand-in (the renderer is not rebuilt); an empty
// FrameLayout that layouts and the player/pusher stand-ins accept, and on which nothing is drawn.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void stop(boolean clearLastFrame) {
    }
}
