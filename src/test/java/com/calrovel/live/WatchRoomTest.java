/*
 * Tests a viewer inside a live room: entering, group chat both ways, the bullet-chat price hint,
 * leaving, the swipe list handed to the room, and a one-time VIP prompt driven by watch time.
 * Users and rooms are set up on the shared SERVER, the live list is fetched over HTTP with the
 * viewer's token, and NewRoomActivity is built from the intent startRoomWithList produces. Chat is
 * checked two ways: sent scans IM messages caught by a listener, and shown lays out the room's
 * chat list and searches its rows' text through texts. Each test marks the rooms it started as not
 * live when done, since SERVER is shared by every test.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.base.bean.user.UserInfoModel;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.server.ApiServer;
import com.calrovel.live.utils.SharedPreferencesTool;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** J08: a viewer watches a room in NewRoomActivity and chats with another member. */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomTest {

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    /**
     * Fetches the list as the app would: a form POST of the token and type "new" to /live/list,
     * parsed into CommonListResult, with the data copied into the ArrayList that startRoomWithList
     * takes.
     */
    static ArrayList<LiveModel> liveList(ApiServer.User user) throws IOException {
        String reply = new OkHttpClient().newCall(new Request.Builder().url(SERVER.url() + "/live/list")
                .post(new FormBody.Builder().add("token", user.token).add("type", "new").build()).build())
                .execute().body().string();
        CommonListResult<LiveModel> list = new Gson().fromJson(reply, new TypeToken<CommonListResult<LiveModel>>() {
        }.getType());
        return new ArrayList<>(list.data);
    }

    /** Opens the newest room of the viewer's live list in NewRoomActivity, as the home list does. */
    static ActivityController<NewRoomActivity> enterNewest(ApiServer.User viewer) throws IOException {
        // A bare tab activity only serves as the context that starts the room; its next started
        // intent carries the room and the list.
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        ArrayList<LiveModel> rooms = liveList(viewer);
        // The room entered is the first entry of the server's list; the whole list goes along for
        // swiping.
        NewRoomActivity.startRoomWithList(main, null, rooms.get(0), rooms, null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // the room's rank badge flips for ever: frames come only as the test's clock goes on
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(NewRoomActivity.class, next).setup();
    }

    @Test
    public void viewerWatchesAndChats() throws IOException {
        ApiServer.User host = SERVER.addUser("host8", "pw", "Host8");
        SERVER.startLive(host.uid, "Room eight");
        ApiServer.User viewer = SERVER.addUser("viewer8", "pw", "Viewer8");
        ApiServer.User other = SERVER.addUser("other8", "pw", "Other8");
        SERVER.room(host.uid).members.add(other.uid);
        signIn(viewer);
        List<TIMMessage> group = new ArrayList<>();
        // The expression is always false once addAll has run, so the listener records every batch
        // of IM messages and never returns true.
        TIMManager.getInstance().addMessageListener(msgs -> group.addAll(msgs) && false);
        ActivityController<NewRoomActivity> controller = enterNewest(viewer);
        NewRoomActivity room = controller.get();
        // Lets the room's start-up work queued for the first 100 ms run before polling for its
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> room.findViewById(R.id.btnEdit) != null && room.findViewById(R.id.ChatLine) != null);
        // the entry line shows in the viewer's chat and goes to the room's group, for the other members
        until(() -> shown(room, "进入了直播间") && sent(group, String.valueOf(viewer.uid), "进入了直播间"));
        // the member button counts the room's members: Other8 and the viewer
        until(() -> "2人在看".equals(((TextView) room.findViewById(R.id.btn_online)).getText().toString()));

        // The typed line must reach the group with the viewer's id as sender and also show in the
        // viewer's own chat.
        room.findViewById(R.id.btnEdit).performClick();
        ((EditText) room.findViewById(R.id.edit)).setText("hello host");
        room.findViewById(R.id.btnSend).performClick();
        until(() -> sent(group, String.valueOf(viewer.uid), "hello host"));
        assertTrue(shown(room, "hello host"));
        // the bullet chat's hint shows the room's price
        until(() -> "10".equals(App.barrageCoin));
        room.findViewById(R.id.btnDanmu).performClick();
        assertEquals("发送弹幕10星币/条", ((EditText) room.findViewById(R.id.edit)).getHint().toString());

        // Sent while the IM is logged in as Other8, so the message carries Other8's id as sender;
        // the viewer's login is restored before waiting for it in the chat.
        TIMManager.getInstance().login(String.valueOf(other.uid), "", null);
        UserInfoModel otherInfo = new UserInfoModel();
        otherInfo.setNickname("Other8");
        room.getChatRoomMgr().sendMessage(260, otherInfo, "hi all", "0", "", "", "", null, false, null);
        TIMManager.getInstance().login(String.valueOf(viewer.uid), "", null);
        until(() -> shown(room, "hi all"));
        assertTrue(SERVER.room(host.uid).members.contains(viewer.uid));
        // Other8 leaving is told to the others' chat
        new OkHttpClient().newCall(new Request.Builder().url(SERVER.url() + "/room/exit").post(new FormBody.Builder()
                .add("chatRoomId", String.valueOf(host.uid)).add("uid", String.valueOf(other.uid)).build()).build()).execute().close();
        until(() -> shown(room, "离开了直播间"));

        // Back leaves the room: the server drops the viewer from the members and the activity
        // finishes.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> !SERVER.room(host.uid).members.contains(viewer.uid));
        assertTrue(room.isFinishing());
        // its watch timer stops with it, as the next tests count watch time
        controller.pause().stop().destroy();
        SERVER.room(host.uid).live = false;
    }

    @Test
    public void passwordRoomsAreDroppedFromTheSwipeList() throws IOException {
        ApiServer.User open = SERVER.addUser("open8", "pw", "Open8");
        SERVER.startLive(open.uid, "Open");
        ApiServer.User locked = SERVER.addUser("locked8", "pw", "Locked8");
        SERVER.startLive(locked.uid, "Locked").password = "1234";
        ApiServer.User viewer = SERVER.addUser("viewer8b", "pw", "Viewer8b");
        signIn(viewer);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        ArrayList<LiveModel> rooms = liveList(viewer);
        LiveModel openRoom = null;
        // Keeps the last room whose host uid matches Open8; openRoom stays null if none does.
        for (LiveModel live : rooms) {
            openRoom = live.getHost().getUid().equals(String.valueOf(open.uid)) ? live : openRoom;
        }
        NewRoomActivity.startRoomWithList(main, null, openRoom, rooms, null);
        // Every room under "roomList" must have password "0", so the locked room with 1234 is left
        // out.
        ArrayList<LiveModel> swiped = shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra("roomList");
        assertTrue(swiped.size() >= 1);
        for (LiveModel live : swiped) {
            assertEquals("0", live.getRoom_password());
        }
        SERVER.room(open.uid).live = false;
        SERVER.room(locked.uid).live = false;
    }

    @Test
    public void aViewerWithoutVipIsOfferedItOnceAfterTwoMinutes() throws IOException {
        ApiServer.User host = SERVER.addUser("host8v", "pw", "Host8v");
        SERVER.startLive(host.uid, "Room eight v");
        ApiServer.User viewer = SERVER.addUser("viewer8v", "pw", "Viewer8v");
        signIn(viewer);
        // today's watch time is three seconds short of two minutes
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // Stores today's date, in GMT+08, under the viewer's uid, so the 117 seconds set next
        // count as today's watch time.
        SharedPreferencesTool.setParam(RuntimeEnvironment.getApplication(), String.valueOf(viewer.uid), "dataTime", day.format(new Date()));
        App.roomalrWatchTime = 117;
        ActivityController<NewRoomActivity> room = enterNewest(viewer);
        // The prompt must appear once the counter passes 120; waiting until 123 then checks it is
        // not shown a second time.
        until(() -> vipPrompts() == 1);
        until(() -> App.roomalrWatchTime >= 123);
        assertEquals(1, vipPrompts());
        room.pause().stop().destroy();
        SERVER.room(host.uid).live = false;
    }

    private static long vipPrompts() {
        // Counts every dialog Robolectric has recorded as shown whose view tree holds the text
        // 成为VIP.
        return ShadowDialog.getShownDialogs().stream().filter(d -> texts(d.getWindow().getDecorView()).contains("成为VIP")).count();
    }

    private static boolean sent(List<TIMMessage> msgs, String sender, String text) {
        for (TIMMessage msg : msgs) {
            // Takes the first element as a custom element and decodes its bytes with the platform
            // charset before matching the text.
            if (msg.getSender().equals(sender) && new String(((TIMCustomElem) msg.getElement(0)).getData()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shown(NewRoomActivity room, String text) {
        RecyclerView chat = room.findViewById(R.id.ChatLine);
        // A zero spec measures unspecified, and the 1000 by 1000 layout makes the RecyclerView
        // create row views; only rows that fit in that box are searched.
        chat.measure(0, 0);
        chat.layout(0, 0, 1000, 1000);
        for (int i = 0; i < chat.getChildCount(); i++) {
            if (texts(chat.getChildAt(i)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first join of every TextView's text under the view, EditText included, with nothing in
     * between; other leaf views add nothing, so a match can span two neighbouring texts.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

}
