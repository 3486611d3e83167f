package com.calrovel.live.view.danmu.DanmuBase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * One lane of danmu: it runs one item at a time from its right edge out past its left edge, at
 * SPEED_DP_PER_SECOND, and then asks its manager (set with setDanAction) for the next one.
 */
public class DanmakuChannel extends FrameLayout {
    private static final int SPEED_DP_PER_SECOND = 120;

    private DanmakuActionManager action;
    private View current;
    private ObjectAnimator animator;

    public DanmakuChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDanAction(DanmakuActionManager action) {
        this.action = action;
    }

    boolean isBusy() {
        return current != null;
    }

    /** Runs item across the lane. */
    void play(final View item) {
        current = item;
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // its own width, which may pass the lane's, so that a long item runs whole
        addView(item, new LayoutParams(item.getMeasuredWidth(), LayoutParams.WRAP_CONTENT));
        int laneWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float distance = laneWidth + item.getMeasuredWidth();
        float density = getResources().getDisplayMetrics().density;
        animator = ObjectAnimator.ofFloat(item, "translationX", laneWidth, -item.getMeasuredWidth());
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long) (distance / (SPEED_DP_PER_SECOND * density) * 1000));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || current != item) {
                    return;
                }
                removeView(item);
                current = null;
                animator = null;
                if (action != null) {
                    action.next();
                }
            }
        });
        animator.start();
    }

    /** Stops the item running now and takes it off. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (current != null) {
            removeView(current);
            current = null;
        }
    }

    /** Takes every item off and drops the ones still waiting. */
    public void clear() {
        stop();
        removeAllViews();
        if (action != null) {
            action.clearQueue();
        }
    }
}
