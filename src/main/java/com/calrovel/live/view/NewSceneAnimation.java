/*
 * Keeps a first-in, first-out queue of scenes and one playing slot. enqueue adds a scene and calls
 * playNext only when nothing is playing. playNext shows the layout and parses the svga
 * asynchronously. end is reached on finish or on a parse error; it hides the layout and pulls the
 * next scene. Each scene captures generation when it starts, so callbacks that arrive after
 * clearAnim find a different number and do nothing.
 */
package com.calrovel.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.base.bean.live.GiftAnimationModel;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

/**
 * Full-screen gift scenes, one at a time: each shows its layout with a line of text and plays the
 * gift's .svga (a URL, or a file under assets) once, then hides the layout and starts the next
 * one queued. clearAnim drops the queue and ends the scene on screen.
 */
public class NewSceneAnimation {

    /**
     * Each scene carries its own views, so queued scenes can target different views.
     */
    private static final class Scene {
        final String svga;
        final CharSequence text;
        final SVGAImageView svgaView;
        final TextView textView;
        final View layout;

        Scene(String svga, CharSequence text, SVGAImageView svgaView, TextView textView, View layout) {
            this.svga = svga;
            this.text = text;
            this.svgaView = svgaView;
            this.textView = textView;
            this.layout = layout;
        }
    }

    private final Context context;
    private final LinkedList<Scene> queue = new LinkedList<>();
    /**
     * null means idle, and enqueue checks it to decide whether to start playback.
     */
    private Scene playing;
    /** Counts clears, so that a scene ending after one starts nothing. */
    private int generation;

    public NewSceneAnimation(Context context) {
        this.context = context;
    }

    /**
     * Queues a big gift's scene: "sender 送给 receiver gift", where the receiver is the gift's
     * other user, or hostName when it names none.
     */
    public void playAnim(String hostName, SVGAImageView svgaView, TextView textView, GiftAnimationModel gift,
                         RelativeLayout layout, Context context) {
        // A null or empty other name falls back to hostName.
        String receiver = TextUtils.isEmpty(gift.getOtherName()) ? hostName : gift.getOtherName();
        enqueue(gift.getSvga(), gift.getUserName() + " 送给 " + receiver + " " + gift.getName(), svgaView, textView, layout);
    }

    public void clearAnim() {
        // Bumped first, so parse or finish callbacks of the stopped scene see a stale generation.
        generation++;
        queue.clear();
        // playing is cleared before stopping, so an onFinished raised by stopAnimation reaches end
        // and finds playing != scene, and starts nothing.
        Scene current = playing;
        playing = null;
        if (current != null) {
            current.svgaView.stopAnimation(true);
            current.layout.setVisibility(View.GONE);
        }
    }

    void enqueue(String svga, CharSequence text, SVGAImageView svgaView, TextView textView, View layout) {
        // A scene without an svga view or a layout is dropped silently; textView may be null.
        if (svgaView == null || layout == null) {
            return;
        }
        queue.add(new Scene(svga, text, svgaView, textView, layout));
        // While a scene plays, the new one waits in the queue until end pulls it.
        if (playing == null) {
            playNext();
        }
    }

    private void playNext() {
        // poll returns null on an empty queue, which leaves playing null and the player idle.
        final Scene scene = queue.poll();
        playing = scene;
        if (scene == null) {
            return;
        }
        final int started = generation;
        scene.layout.setVisibility(View.VISIBLE);
        if (scene.textView != null) {
            scene.textView.setText(scene.text);
        }
        SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (started != generation) {
                    return;
                }
                scene.svgaView.setImageDrawable(new SVGADrawable(videoItem));
                // One loop means onFinished fires after a single play and moves the queue on.
                scene.svgaView.setLoops(1);
                scene.svgaView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onFinished() {
                        end(scene, started);
                    }

                    @Override
                    public void onRepeat() {
                    }
                });
                scene.svgaView.startAnimation();
            }

            @Override
            public void onError() {
                // A parse failure ends the scene the same way a finish does, so one bad file does
                // not hold up the scenes queued behind it.
                end(scene, started);
            }
        };
        SVGAParser parser = new SVGAParser(context);
        // A null path is handed to the asset branch as an empty name instead of failing here.
        String svga = scene.svga == null ? "" : scene.svga;
        if (svga.startsWith("http://") || svga.startsWith("https://")) {
            try {
                parser.parse(new URL(svga), completion);
            } catch (MalformedURLException e) {
                // A badly formed URL takes the same path as a parse failure.
                completion.onError();
            }
        } else {
            parser.parse(svga, completion);
        }
    }

    private void end(Scene scene, int started) {
        // The generation check ignores scenes ended by clearAnim. The playing check ignores a
        // second end for a scene that has already moved on.
        if (started != generation || playing != scene) {
            return;
        }
        scene.layout.setVisibility(View.GONE);
        playing = null;
        playNext();
    }
}
