package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J08: a viewer watches a room in NewRoomActivity and chats with another member. */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomTest {

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    static ArrayList<LiveModel> liveList(ApiServer.User user) throws IOException {
        String reply = new OkHttpClient().newCall(new Request.Builder().url(SERVER.url() + "/live/list")
                .post(new FormBody.Builder().add("token", user.token).add("type", "new").build()).build())
                .execute().body().string();
        CommonListResult<LiveModel> list = new Gson().fromJson(reply, new TypeToken<CommonListResult<LiveModel>>() {
        }.getType());
        return new ArrayList<>(list.data);
    }

    @Test
    public void viewerWatchesAndChats() throws IOException {
        ApiServer.User host = SERVER.addUser("host8", "pw", "Host8");
        SERVER.startLive(host.uid, "Room eight");
        ApiServer.User viewer = SERVER.addUser("viewer8", "pw", "Viewer8");
        signIn(viewer);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        ArrayList<LiveModel> rooms = liveList(viewer);
        NewRoomActivity.startRoomWithList(main, null, rooms.get(0), rooms, null);
        Intent next = shadowOf(main).getNextStartedActivity();
        NewRoomActivity room = Robolectric.buildActivity(NewRoomActivity.class, next).setup().get();
        for (int i = 0; i < 20; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); try { Thread.sleep(50);} catch (Exception e) {} }
        for (String f : new String[]{"currentPageIndex","pendingPageIndex","currentLive","flvUrl","isPkStarted","pkRetryCount"}) { try { java.lang.reflect.Field fl = NewRoomActivity.class.getDeclaredField(f); fl.setAccessible(true); System.out.println("DBG " + f + "=" + fl.get(room)); } catch (Exception e) { System.out.println("DBG " + e); } }
        System.out.println("DBG parent=" + room.findViewById(R.id.room_container) + " pager=" + ((android.view.ViewGroup) room.findViewById(R.id.view_pager)).getChildCount() + " h=" + room.findViewById(R.id.view_pager).getHeight());
        System.out.println("DBG fragroot=" + room.roomFragment + " " + room.roomFragment.chatLink);
        waitFor(() -> room.roomFragment.chatLink.isAdded());
    }
}
