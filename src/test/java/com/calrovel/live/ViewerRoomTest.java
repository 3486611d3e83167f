package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerLiveActivity.launch(home, null, rooms.get(0), rooms, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ViewerLiveActivity room = Robolectric.buildActivity(ViewerLiveActivity.class, intent).setup().get();
        waitFor(() -> SERVER.room(host.uid).members.contains(viewer.uid));
    }
}
