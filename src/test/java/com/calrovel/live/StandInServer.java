package com.calrovel.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.bean.user.LoginModel;
import com.galmeto.base.helper.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMGroupManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** Logs the user in at the stand-in and keeps the login as LoginActivity does, as if saved earlier. */
    static void signIn(ApiServer.User user) {
        try {
            Response reply = new OkHttpClient().newCall(new Request.Builder().url(SERVER.url() + "/user/login")
                    .post(new FormBody.Builder().add("account", user.account).add("password", user.password).build())
                    .build()).execute();
            CommonParseModel<LoginModel> login = new Gson().fromJson(reply.body().string(),
                    new TypeToken<CommonParseModel<LoginModel>>() {
                    }.getType());
            UserInfoManager.INSTANCE.updateLoginModel(login.data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Plays the server: sends a notice to the room's group, built as ApiServer.roomNotice builds one. */
    static void roomNotice(String chatRoomId, String type, JSONObject body) throws JSONException {
        String notice = new JSONObject().put("type", type).put("msgBody", body.toString()).toString();
        TIMGroupManager.getInstance().sendCustomSystemMessage(chatRoomId, Base64.getEncoder().encode(notice.getBytes(StandardCharsets.UTF_8)));
    }

    /** Waits as waitFor does, with the clock going on for the frames of a room's endless animations. */
    static void until(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper until the condition holds, for some 15 s at most: a busy machine answers slowly. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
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
