/*
 * Plays a win celebration for queued gift events and shows each gift's multiplier as a row of
 * digit images. enqueueGift starts playback only when the queue was empty, and showGift takes
 * gifts from the head of the queue. A gift whose uid matches the current user plays the SVGA
 * animation. When that ends, playWinAnimation scales in the multiplier row, starts a sound and
 * vibrates. A gift from any other user is dropped at once. The frame callback hides the views,
 * removes the head and starts the next gift, so the queue drains one gift at a time.
 */
package com.calrovel.live.room.view;

import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.calrovel.live.R;
import com.calrovel.live.utils.NetWorkGlideImageGetter;
import com.calrovel.live.utils.SVGAPlayUtil;
import com.calrovel.live.view.RichText;
import com.galmeto.base.bean.live.GiftAnimationModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;

public class Win500View extends FrameLayout implements LifecycleObserver {

    private Context context;
    private RelativeLayout grandLayout;
    private LinearLayout multipleLayout;
    private SVGAImageView svgaImageView;
    /**
     * The head entry is the gift now showing. It stays in the list until its playback ends, and
     * that keeps later enqueues from starting a second playback.
     */
    private ArrayList<GiftAnimationModel> giftQueue = new ArrayList<>();
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;
    /**
     * In Android vibrator patterns the values alternate between off and on times in milliseconds:
     * wait 100, buzz 10, wait 100, buzz 1000. Passing -1 as the repeat index plays the pattern
     * once.
     */
    long[] vibratePattern = { 100, 10, 100, 1000 };
    /**
     * Assigned only when enqueueGift finds the queue empty, then read by onComplete to draw the
     * multiplier row.
     */
    private int multiple = 0;

    public Win500View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = inflate(getContext(), R.layout.live_room_win500, null);
        grandLayout = view.findViewById(R.id.grandView1);
        svgaImageView = view.findViewById(R.id.svgaImageView);
        multipleLayout = view.findViewById(R.id.ll_grand_prix_beishu1);
        addView(view);

        initMediaAndVibrator();
    }

    /**
     * Fills viewone with the digit images for bei, then grows it from nothing to full size around
     * its center. Sound starts 1200 ms after the call and the vibration starts at once.
     */
    private void playWinAnimation(int bei, LinearLayout viewone) {
        fillMultipleView(bei, viewone);
        viewone.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);// 动画的执行时间
        // With the 1500 ms offset, the 500 ms scale runs from 1500 to 2000 ms after the call, so
        // the row appears after the sound has started.
        scaleAnimation.setStartOffset(1500);
        viewone.startAnimation(scaleAnimation);
        // Rewinds a sound that is still playing, so the delayed start below replays it from the
        // beginning.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        // The prepared listener starts playback again when the player reports it is prepared; the
        // direct start() above covers a player that is already prepared.
        viewone.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                }
            }
        }, 1200);

        vibrator.vibrate(vibratePattern, -1);

    }

    /**
     * Drops every pending gift, including the head. Any playback in progress still gets its frame
     * callback.
     */
    public void clearAll() {
        svgaImageView.clearAnimation();
        if (giftQueue != null) {
            giftQueue.clear();
        }
    }

    /**
     * MediaPlayer.create returns an already prepared player. Called from the constructor, and it
     * can be called again after release() to rebuild the player.
     */
    public void initMediaAndVibrator() {
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.bei_music);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Nulling the player makes the null checks in playWinAnimation skip sound after a release.
     */
    public void release() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * For example, enqueuing A and then B starts A alone, and B plays only when A's frame callback
     * removes A from the queue.
     */
    public void enqueueGift(GiftAnimationModel giftQueueManger, int bei) {
        giftQueue.add(giftQueueManger);
        if (giftQueue.size() == 1) {
            showGift(giftQueueManger);
            multiple = bei;
        }
    }

    private void showGift(GiftAnimationModel gift) {

        int uuid = UserInfoManager.INSTANCE.getUserId();
        // Only the current user's own gifts are animated. Other users' gifts fall to the else
        // branch and are skipped.
        if (gift.getUid() == uuid) {
            grandLayout.setVisibility(View.VISIBLE);
            SVGAPlayUtil.getInstance().playAnimation(getContext(), svgaImageView, "500bei.svga");
            // The callback is set on the shared SVGAPlayUtil instance right after the play call,
            // so it replaces any earlier callback registered there.
            SVGAPlayUtil.getInstance().setCallback(new SVGAPlayUtil.SSVAGCallback() {
                @Override
                public void onFrame(int fps, double totalFrames) {
                    // On this frame the gift is finished: the views are cleared, the head is
                    // removed and the next gift starts. Removing before showing keeps the next
                    // gift at index 0.
                    if (fps == 1000) {
                        if (multipleLayout != null) {
                            multipleLayout.removeAllViews();
                            multipleLayout.setVisibility(View.GONE);
                            grandLayout.setVisibility(GONE);
                        }
                        if (giftQueue != null && giftQueue.size() > 0) {
                            giftQueue.remove(0);
                            if (giftQueue.size() > 0) {
                                showGift(giftQueue.get(0));
                            }
                        }

                        if (vibrator != null) {
                            vibrator.cancel();
                        }

                    } else if (fps == 70) {
                        // On frame 70 the multiplier row shrinks back to nothing over 450 ms.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(450);// 动画的执行时间
                        multipleLayout.startAnimation(scaleAnimation);
                    }
                }

                @Override
                public void onComplete() {
                   playWinAnimation(multiple,multipleLayout);
                }
            });
        } else {
            // Skipping a foreign gift also advances the queue, so a run of other users' gifts is
            // passed through by recursion until one matches or the list is empty.
            giftQueue.remove(0);
            if (giftQueue.size() > 0) {
                showGift(giftQueue.get(0));
            }
        }


    }

    /**
     * Builds HTML with one img tag per decimal digit followed by the multiplier suffix. For bei
     * 500 that gives shuzi5.png, shuzi0.png and shuzi0.png, then beishu.png.
     */
    private void fillMultipleView(int bei, LinearLayout viewone) {
        //动态播放倍数
        viewone.removeAllViews();
        String beistr = String.valueOf(bei);
        // Splitting on the empty pattern yields single characters. The isEmpty check below skips
        // any empty entry the split produces.
        String[] strArr = (beistr + "").split("");
        StringBuilder stringName = new StringBuilder();
        for (String num : strArr) {
            if (!TextUtils.isEmpty(num)) {
                stringName
                        .append("<img src='")
                        .append("file:///android_asset/medal/shuzi")
                        .append(num)
                        .append(".png'")
                        .append(">");
            }
        }
        stringName.append("<img src='")
                .append("file:///android_asset/medal/beishu.png'")
                .append(">");
        RichText levelText = new RichText(getContext());
        NetWorkGlideImageGetter levelImageGetter = new NetWorkGlideImageGetter(getContext(), levelText);
        // NetWorkGlideImageGetter supplies the drawables for the asset file URLs, and levelText is
        // passed to it as the view that shows the spanned text.
        Spanned levelSpan = Html.fromHtml(stringName.toString(), levelImageGetter, null);
        levelText.setGravity(Gravity.CENTER);
        levelText.setMaxLines(1);
        levelText.setText(levelSpan);
        viewone.addView(levelText);
    }
}
