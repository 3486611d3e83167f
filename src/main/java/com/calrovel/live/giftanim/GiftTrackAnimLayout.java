/*
 * Keeps two models of the gift, because worker and main threads touch the track at different
 * times. play records the newest gift in current at once, so the worker's isIdle and canPlay see
 * the track as busy. It then posts the drawing to the main thread. There the post is dropped if a
 * newer gift or a clear has replaced current. Otherwise it compares the gift with displayed, the
 * one on screen, to choose between a slide-in and a count pulse, and restarts the hide timer.
 * hideTrack frees current only while it still equals displayed, so a gift queued but not yet drawn
 * keeps the track busy.
 */
package com.calrovel.live.giftanim;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovel.live.utils.Gilde.GlideHelper;
import com.galmeto.base.bean.live.GiftAnimationModel;

/**
 * One combo track of the gift animations: the sender's avatar and name, the gift and its count
 * slide in; a further gift of the same sender and kind counts up on the same track; without one
 * for SHOW_MILLIS the track hides and is idle again. AnimationFactory calls play from a worker
 * thread, so the views are changed on the main thread.
 */
public class GiftTrackAnimLayout extends LinearLayout implements IGiftView {
    /**
     * Restarted by every drawn play, so a combo stays up until this long after its last gift.
     */
    private static final long SHOW_MILLIS = 3000;

    /**
     * All view changes and hideRunnable run on this handler, whichever thread calls play or clear.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageView avatarView;
    private final TextView senderView;
    private final TextView giftNameView;
    private final ImageView giftView;
    private final TextView countView;

    /**
     * Read without the lock by isIdle and canPlay on the worker thread, so it is volatile. It is
     * non-null from play until hideTrack or clear.
     */
    private volatile GiftAnimationModel current;
    /** The gift the views show now; used on the main thread only. */
    private GiftAnimationModel displayed;
    /**
     * Makes the check-and-clear in hideTrack one step against a play that sets current between the
     * check and the write.
     */
    private final Object currentLock = new Object();

    /**
     * One instance, so removeCallbacks can cancel the pending hide before a new one is scheduled.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideTrack();
        }
    };

    public GiftTrackAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x66000000);
        int pad = dp(4);
        setPadding(pad, pad, pad, pad);

        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(dp(36), dp(36)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        senderView = new TextView(context);
        senderView.setTextColor(Color.WHITE);
        senderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        giftNameView = new TextView(context);
        giftNameView.setTextColor(0xFFFFD700);
        giftNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        texts.addView(senderView);
        texts.addView(giftNameView);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = pad;
        textParams.rightMargin = pad;
        addView(texts, textParams);

        giftView = new ImageView(context);
        addView(giftView, new LayoutParams(dp(40), dp(40)));

        countView = new TextView(context);
        countView.setTextColor(0xFFFFD700);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParams.leftMargin = pad;
        addView(countView, countParams);

        // Invisible keeps the track's layout space while nothing is shown, until the first
        // showGift.
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean isIdle() {
        return current == null;
    }

    @Override
    public boolean canPlay(GiftAnimationModel gift) {
        // A single read of the volatile field, so the null check and sameCombo see the same gift.
        GiftAnimationModel shown = current;
        return shown == null || sameCombo(shown, gift);
    }

    /**
     * Counts up when the track shows the same combo, else shows this gift in place of the one
     * shown.
     */
    @Override
    public void play(final GiftAnimationModel gift) {
        if (gift == null) {
            return;
        }
        synchronized (currentLock) {
            // Set before the post, so the worker sees the track as busy before the main thread has
            // drawn anything.
            current = gift;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stale post. Example: play(A) then play(B) before either runs, so A's post sees
                // current == B and returns, and B's post draws B.
                if (current != gift) {
                    return;
                }
                GiftAnimationModel onScreen = displayed;
                // Compared with displayed, not current, since current is already this gift.
                if (onScreen != null && sameCombo(onScreen, gift)) {
                    countUp(gift);
                } else {
                    showGift(gift);
                }
                displayed = gift;
                // Removing before posting leaves one pending hide, SHOW_MILLIS after this gift.
                mainHandler.removeCallbacks(hideRunnable);
                mainHandler.postDelayed(hideRunnable, SHOW_MILLIS);
            }
        });
    }

    /** Shows a gift on this track (the lucky star game's own track). */
    public void addGift(GiftAnimationModel gift) {
        play(gift);
    }

    @Override
    public void clear() {
        // The worker sees the track as idle at once, and any play post still queued then finds
        // current != its gift and skips.
        current = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideTrack();
            }
        });
    }

    public void clearAnimations() {
        clear();
    }

    private boolean sameCombo(GiftAnimationModel a, GiftAnimationModel b) {
        // Same uid and same getId(), both compared with ==. giftCount plays no part, so a new
        // count of the same combo counts up.
        return a.uid == b.uid && a.getId() == b.getId();
    }

    private void showGift(GiftAnimationModel gift) {
        senderView.setText(gift.userName);
        giftNameView.setText("送出 " + (gift.name == null ? "" : gift.name));
        // Shows the model's giftCount as sent, with an "x" before it. countUp also shows the new
        // model's count rather than adding it up.
        countView.setText("x" + gift.giftCount);
        GlideHelper.loadAvatar(avatarView, gift.userIconUrl);
        GlideHelper.loadImage(giftView, gift.img);
        setVisibility(VISIBLE);
        // Moves from one parent width to the left into place over 300 ms, with no vertical
        // movement.
        TranslateAnimation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slideIn.setDuration(300);
        startAnimation(slideIn);
    }

    private void countUp(GiftAnimationModel gift) {
        countView.setText("x" + gift.giftCount);
        // Shrinks the count from 1.6 times its size to normal around its centre, in 200 ms.
        ScaleAnimation pulse = new ScaleAnimation(1.6f, 1f, 1.6f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(200);
        countView.startAnimation(pulse);
    }

    private void hideTrack() {
        mainHandler.removeCallbacks(hideRunnable);
        synchronized (currentLock) {
            // If a play has set a newer gift whose post has not run yet, current stays set, so the
            // track stays busy and that post draws it.
            if (current == displayed) {
                current = null;
            }
        }
        // Reset so the next play slides in afresh instead of counting up.
        displayed = null;
        clearAnimation();
        countView.clearAnimation();
        setVisibility(INVISIBLE);
    }

    private int dp(float value) {
        // Converts dp to pixels, truncated to int; for example, 4 dp at density 2.0 gives 8 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
