package com.calrovel.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The wait for an answer to a PK invitation: start() counts SECONDS down to 0 once a second,
 * showing "Ns", then tells the listener; stop() stops it early without telling.
 */
public class PKCountDownView extends TextView {
    private static final int SECONDS = 30;

    public interface OnCountDownFinishListener {
        /** The countdown reached 0. */
        void onCountDownFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountDownFinishListener listener;
    private int remaining;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            setText(remaining + "s");
            if (remaining > 0) {
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onCountDownFinish();
            }
        }
    };

    public PKCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAddCountDownListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    /** Starts again from SECONDS. */
    public void start() {
        handler.removeCallbacks(tick);
        remaining = SECONDS;
        setText(remaining + "s");
        handler.postDelayed(tick, 1000);
    }

    /** Stops. */
    public void stop() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
