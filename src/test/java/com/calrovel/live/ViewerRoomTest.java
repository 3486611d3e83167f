package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.room.dialog.EditFragmentDialog;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** J09: watching a room opened from the live list. */
@RunWith(RobolectricTestRunner.class)
public class ViewerRoomTest {

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    /** The live list as the stand-in sends it to the signed-in user. */
    private static ArrayList<LiveModel> liveList() throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder().url(SERVER.url() + "/live/list")
                .post(new FormBody.Builder().add("token", UserInfoManager.INSTANCE.getToken()).add("type", "new").build())
                .build()).execute().body().string();
        CommonListResult<LiveModel> list = new Gson().fromJson(body, new TypeToken<CommonListResult<LiveModel>>() {
        }.getType());
        return new ArrayList<>(list.data);
    }

    @Test
    public void watchARoom() throws Exception {
        ApiServer.User host = SERVER.addUser("13900000001", "pw", "Host1");
        SERVER.startLive(host.uid, "Room one");
        ApiServer.User viewer = SERVER.addUser("13900000009", "pw", "Viewer");
        signIn(viewer);
        ArrayList<LiveModel> rooms = liveList();
        // the room's rank badge flips for ever: frames come only as the test's clock goes on
        ShadowChoreographer.setPaused(true);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerLiveActivity.launch(home, null, rooms.get(0), rooms, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ViewerLiveActivity room = Robolectric.buildActivity(ViewerLiveActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> SERVER.room(host.uid).members.contains(viewer.uid));
        until(() -> "Host1".contentEquals(((TextView) room.findViewById(R.id.adminUserName)).getText()));
        // the viewer types a line in the edit dialog
        room.findViewById(R.id.btnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        EditFragmentDialog edit = (EditFragmentDialog) room.liveFragment.getChildFragmentManager().findFragmentByTag("editDialog");
        ((EditText) edit.getDialog().findViewById(R.id.edit)).setText("hello room");
        edit.getDialog().findViewById(R.id.btnSend).performClick();
        until(() -> chatShows(room, "hello room"));
    }

    /** Waits for the app's replies as StandInServer.waitFor does, with the clock going on for the room's frames. */
    private static void until(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private static boolean chatShows(ViewerLiveActivity room, String text) {
        RecyclerView lines = room.findViewById(R.id.rcvChatLine);
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView line = lines.getChildAt(i).findViewById(R.id.tv_chat_content);
            if (line.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
