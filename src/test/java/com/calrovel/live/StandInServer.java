package com.calrovel.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrovel.live.server.ApiServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * The API stand-in shared by the tests of one run, on the address that surefire gives the app as
 * "live.api" (pom.xml), so that AppConfig is right whichever test loads it first; and the wait
 * for the app's replies: requests run on OkHttp's threads and post their results to the main
 * looper, which the test idles.
 */
final class StandInServer {
    static final ApiServer SERVER = start();

    private static ApiServer start() {
        try {
            ApiServer server = new ApiServer(URI.create(System.getProperty("live.api", "http://127.0.0.1:0")).getPort()).start();
            System.setProperty("live.api", server.url());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out waiting for the app");
    }

    private StandInServer() {
    }
}
