/*
 * Shows a countdown badge whose number is set from outside and whose circular progress drains from
 * 100 to 0 over the countdown length. startCountdown makes the view visible and starts the drain.
 * updateCountdown is then given each remaining value: it turns the badge red at 5 and pulses the
 * number for 5 or less. hideCountdown hides the view and stops the pulse.
 */
package com.calrovel.live.room.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.view.CirclePercentView;

public class LuckyCountdownView extends RelativeLayout {
    private ImageView bgImage;
    private TextView countdownText;
    private CirclePercentView progressView;

    private ScaleAnimation zoomInAnimation;
    private ScaleAnimation zoomOutAnimation;
    private int countdownValue = 0;

    private ScaleAnimation scaleAnimation;

    public LuckyCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View contentView = View.inflate(getContext(), R.layout.view_countdownview, null);
        bgImage = (ImageView) contentView.findViewById(R.id.luckystar_countdown_bg);
        countdownText = (TextView) contentView.findViewById(R.id.lucky_star_countdown);
        progressView = (CirclePercentView) contentView.findViewById(R.id.progressbar);
        addView(contentView);
    }

    /**
     * Animates the CirclePercentView percentage property from 100 to 0 over seconds × 1000 + 500
     * ms, e.g. 10 seconds gives 10500 ms.
     */
    private void setProgress(int seconds) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressView, "percentage", 100f, 0f);
        animator.setDuration(seconds * 1000 + 500);
        animator.start();
    }

    public void updateCountdown(int command) {
        countdownText.setText(String.valueOf(command));
        // At exactly 5 the background and progress colour switch to the red look; nothing in this
        // class switches them back.
        if (command == 5) {
            bgImage.setImageResource(R.drawable.luckystar_countdown_bg1);
            progressView.setProgressColor(Color.parseColor("#EE2222"));
        }
        if (command <= 5) {
            pulseView(countdownText);
        }
    }

    public void hideCountdown() {
        setVisibility(GONE);
        countdownText.clearAnimation();
    }

    public void startCountdown(int count) {
        setVisibility(VISIBLE);
        countdownText.setText(String.valueOf(count));
        countdownValue = count;
        setProgress(count);
    }

    /**
     * Scales the view up to 1.6× about its centre over 200 ms, then a runnable posted 200 ms later
     * scales it back over another 200 ms. Both animations are built once and reused.
     */
    private void pulseView(final View view) {
        if (view == null) {
            return;
        }
        if (zoomInAnimation == null) {
            zoomInAnimation = new ScaleAnimation(1f, 1.6f, 1f, 1.6f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            zoomInAnimation.setDuration(200);
        }
        view.startAnimation(zoomInAnimation);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (zoomOutAnimation == null) {
                    zoomOutAnimation = new ScaleAnimation(1.6f, 1f, 1.6f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    zoomOutAnimation.setDuration(200);
                }
                view.startAnimation(zoomOutAnimation);
            }
        }, 200);
    }
}
