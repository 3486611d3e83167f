package com.calrovel.live.view.CountdownView;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One running countdown per key (a red packet's id, or "time"), ticking once a second on the main
 * thread. A CountdownView shows it while bound to it; it keeps running when its row scrolls away,
 * and starting the same key again replaces it. At 0 it tells its own listener and then h.
 */
public class CountdownTime {

    public interface OnTimeCountdownOverListener {
        void onCountdownOver(int position);
    }

    /** Told of every countdown that reaches 0 (the room then offers the red packet). */
    public static OnTimeCountdownOverListener h;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, CountdownTime> RUNNING = new HashMap<>();

    private final String key;
    private final int position;
    private final long endAt;
    private CountdownView view;
    private OnTimeCountdownOverListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = secondsLeft();
            show(left);
            if (left > 0) {
                HANDLER.postDelayed(this, 1000);
            } else {
                finish();
            }
        }
    };

    private CountdownTime(String key, long seconds, int position) {
        this.key = key;
        this.position = position;
        this.endAt = SystemClock.elapsedRealtime() + seconds * 1000;
    }

    /** Starts key from seconds, in place of a countdown already running under it. */
    static CountdownTime start(String key, long seconds, int position, CountdownView view) {
        CountdownTime old = RUNNING.remove(key);
        if (old != null) {
            HANDLER.removeCallbacks(old.tick);
            if (old.view != null && old.view != view) {
                old.view.onFinished(old);
            }
            old.view = null;
        }
        CountdownTime time = new CountdownTime(key, seconds, position);
        time.view = view;
        RUNNING.put(key, time);
        time.show(time.secondsLeft());
        HANDLER.postDelayed(time.tick, 1000);
        return time;
    }

    /** Stops every countdown, telling no one. */
    public static void stopAll() {
        for (CountdownTime time : new ArrayList<>(RUNNING.values())) {
            HANDLER.removeCallbacks(time.tick);
            time.view = null;
        }
        RUNNING.clear();
    }

    void setListener(OnTimeCountdownOverListener listener) {
        this.listener = listener;
    }

    /** The view no longer shows this countdown. */
    void detach(CountdownView from) {
        if (view == from) {
            view = null;
        }
    }

    private long secondsLeft() {
        return Math.max(0, (endAt - SystemClock.elapsedRealtime() + 999) / 1000);
    }

    private void show(long seconds) {
        if (view != null) {
            view.showRemaining(seconds);
        }
    }

    private void finish() {
        RUNNING.remove(key);
        if (view != null) {
            view.onFinished(this);
            view = null;
        }
        if (listener != null) {
            listener.onCountdownOver(position);
        }
        if (h != null) {
            h.onCountdownOver(position);
        }
    }
}
