/*
 * Plays entry effects strictly one at a time from a first-in, first-out queue. playMessage parses
 * and queues an entry, and calls playNext only when nothing is playing. playNext takes the head,
 * shows the overlay and caption, and asks SVGAParser to load the effect. The parse completion
 * starts a single-loop animation, and its onFinished or an onError calls playNext again, so the
 * chain runs until the queue is empty and hides the overlay. The playing flag and the generation
 * counter are the shared state. A callback captured under an older generation returns without
 * continuing the chain.
 */
package com.calrovel.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

/**
 * The room's entry-effect player: each entry message (userAction 276) plays its .svga once with
 * "nickname 进入直播间" over it in the message's name colour, one after another. stopAnimation
 * drops those waiting and ends the one playing.
 */
public class SVGAplayer extends Fragment {
    /**
     * Parsed effect objects waiting to play, in arrival order: poll takes from the head and
     * stopAnimation clears it.
     */
    private final LinkedList<JSONObject> queue = new LinkedList<>();
    private SVGAImageView svgaView;
    private TextView nameText;
    /**
     * True from the moment playNext starts an effect until the queue runs dry or stopAnimation
     * runs. playMessage reads it so a second chain is never started beside the first.
     */
    private boolean playing;
    /** Counts stops, so that an effect ending after one starts nothing. */
    private int generation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The effect view fills the frame and the caption is layered over its vertical centre.
        FrameLayout root = new FrameLayout(inflater.getContext());
        svgaView = new SVGAImageView(inflater.getContext());
        root.addView(svgaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nameText = new TextView(inflater.getContext());
        nameText.setTextSize(16);
        nameText.setGravity(Gravity.CENTER);
        root.addView(nameText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until playNext has an effect to show; playNext and stopAnimation set it back to
        // GONE when nothing is left.
        root.setVisibility(View.GONE);
        return root;
    }

    /**
     * Queues an entry message: {"userAction":276, "nickName":..., "msg":"{\"svga\":...,
     * \"nameColor\":...}"}. A message that does not parse is dropped.
     */
    public void playMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            // The msg field holds JSON as a string, so it is parsed a second time. A msg that is
            // not JSON object text throws JSONException and the whole message is dropped.
            JSONObject effect = new JSONObject(message.optString("msg"));
            // The nickname is copied into the effect object so that playNext needs only the one
            // queued object.
            effect.put("nickName", message.optString("nickName"));
            queue.add(effect);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // While busy, the running chain's onFinished reaches this entry later, so only an idle
        // player starts here.
        if (!playing) {
            playNext();
        }
    }

    public void stopAnimation() {
        // Bumped before anything else, so the completion or finish callback of the effect being
        // stopped compares unequal and returns. For example, an effect started at generation 2
        // sees 3 after a stop and does not call playNext.
        generation++;
        queue.clear();
        playing = false;
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    private void playNext() {
        final JSONObject effect = queue.poll();
        // The chain ends when the queue is empty or the fragment has no view or context. playing
        // goes false so that the next playMessage restarts it.
        if (effect == null || getView() == null || getContext() == null) {
            playing = false;
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }
            return;
        }
        playing = true;
        // Snapshot compared by every callback below; stopAnimation changing generation makes them
        // all inert.
        final int started = generation;
        getView().setVisibility(View.VISIBLE);
        nameText.setText(effect.optString("nickName") + " 进入直播间");
        // parseColor falls back to white, so a missing or bad nameColor still gives a readable
        // caption.
        nameText.setTextColor(parseColor(effect.optString("nameColor")));
        SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // The stop came while the file was loading, so the stale effect is not shown.
                if (started != generation) {
                    return;
                }
                svgaView.setImageDrawable(new SVGADrawable(videoItem));
                // A single loop makes onFinished mark the end of this effect and move on to the
                // next queued entry.
                svgaView.setLoops(1);
                svgaView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onFinished() {
                        if (started == generation) {
                            playNext();
                        }
                    }

                    @Override
                    public void onRepeat() {
                    }
                });
                svgaView.startAnimation();
            }

            @Override
            public void onError() {
                // A failed load skips to the next entry instead of leaving the chain stuck with
                // playing still true.
                if (started == generation) {
                    playNext();
                }
            }
        };
        String svga = effect.optString("svga");
        SVGAParser parser = new SVGAParser(getContext());
        if (svga.startsWith("http://") || svga.startsWith("https://")) {
            try {
                parser.parse(new URL(svga), completion);
            } catch (MalformedURLException e) {
                // A malformed URL is treated like a failed load, so the chain still advances.
                completion.onError();
            }
        } else {
            parser.parse(svga, completion);
        }
    }

    private static int parseColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                // A missing leading # is added, so "FF0000" becomes "#FF0000". Text that
                // Color.parseColor rejects throws IllegalArgumentException and falls through to
                // white.
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException ignored) {
                // Not a colour; white is used.
            }
        }
        return Color.WHITE;
    }
}
