package com.calrovel.live.view.CountdownView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A text that counts down: the text it holds when a countdown starts stays in front as a prefix
 * (e.g. "剩余"), followed by the time left as mm:ss, or h:mm:ss from an hour up.
 */
public class CountdownView extends TextView {
    private CountdownTime countdown;
    private CharSequence prefix = "";

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts seconds down under key; position is handed back when it ends. A view that is
     * rebound (e.g. a recycled row) drops the countdown it showed, which runs on unseen.
     */
    public void startCountdown(long seconds, String key, int position) {
        if (countdown != null) {
            countdown.detach(this);
        } else {
            prefix = getText();
        }
        countdown = CountdownTime.start(key, seconds, position, this);
    }

    /** Told when the countdown now shown reaches 0. */
    public void setTiemOverListener(CountdownTime.OnTimeCountdownOverListener listener) {
        if (countdown != null) {
            countdown.setListener(listener);
        }
    }

    void showRemaining(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        String time = hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
        setText(prefix.length() > 0 ? prefix + " " + time : time);
    }

    void onFinished(CountdownTime time) {
        if (countdown == time) {
            countdown = null;
            setText(prefix);
        }
    }
}
