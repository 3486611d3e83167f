// Stand-in for the SVGA file parser: a plain stand-in (the SVGA renderer is not rebuilt). Nothing is
// read, fetched or decoded: each parse reports an empty SVGAVideoEntity to its ParseCompletion on the
// main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        /** Parsed. */
        void onComplete(SVGAVideoEntity videoItem);

        /** Failed. */
        void onError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    /** From a file under assets. */
    public void parse(String assetName, ParseCompletion completion) {
        complete(completion);
    }

    /** From a URL; nothing is fetched. */
    public void parse(URL url, ParseCompletion completion) {
        complete(completion);
    }

    /** From a stream, which is closed unread. */
    public void parse(InputStream stream, ParseCompletion completion) {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
        complete(completion);
    }

    private void complete(final ParseCompletion completion) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                completion.onComplete(new SVGAVideoEntity());
            }
        });
    }
}
