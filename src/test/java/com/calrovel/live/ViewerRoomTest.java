package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.room.dialog.EditFragmentDialog;
import com.calrovel.live.room.dialog.PersonalDataFragmentDailog;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.MessageSender;
import com.galmeto.imengine.ImEngine;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** J09: watching a room opened from the live list, chatting, following a member, swiping on, leaving. */
@RunWith(RobolectricTestRunner.class)
public class ViewerRoomTest {

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    @Test
    public void watchChatFollowSwipeAndClose() throws Exception {
        SERVER.startLive(SERVER.addUser("13900000001", "pw", "Host one").uid, "Room one");
        SERVER.startLive(SERVER.addUser("13900000002", "pw", "Host two").uid, "Room two");
        // Other sets no avatar: the card shows the stand-in's default one
        ApiServer.User other = SERVER.addUser("13900000003", "pw", "Other");
        ApiServer.User viewer = SERVER.addUser("13900000009", "pw", "Viewer");
        viewer.coin = "100";
        signIn(viewer);
        List<String> groupLines = new ArrayList<>();
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                for (TIMMessage msg : msgs) {
                    if (msg.getElement(0) instanceof TIMCustomElem) {
                        groupLines.add(msg.getConversation().getPeer() + " " + new String(((TIMCustomElem) msg.getElement(0)).getData()));
                    }
                }
                return false;
            }
        });

        // the Home tab opens the newest room with the list to swipe through
        ArrayList<LiveModel> rooms = WatchRoomTest.liveList(viewer);
        LiveModel shown = rooms.get(0);
        LiveModel next = rooms.get(1);
        ApiServer.Room shownRoom = SERVER.room(Integer.parseInt(shown.getHost().getUid()));
        ApiServer.Room nextRoom = SERVER.room(Integer.parseInt(next.getHost().getUid()));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerLiveActivity.launch(home, null, shown, rooms, null);
        // the room's rank badge flips for ever: frames come only as the test's clock goes on
        ShadowChoreographer.setPaused(true);
        ActivityController<ViewerLiveActivity> controller =
                Robolectric.buildActivity(ViewerLiveActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ViewerLiveActivity room = controller.get();
        until(() -> shownRoom.members.contains(viewer.uid));
        until(() -> shown.getHost().getUsername().contentEquals(((TextView) room.findViewById(R.id.adminUserName)).getText()));
        // the entry line shows in the viewer's chat and goes to the room's group, for the other members
        until(() -> chatLine(room, "进入了直播间") != null
                && groupLines.stream().anyMatch(line -> line.startsWith(shown.getChatRoomId()) && line.contains("进入了直播间")));

        // a line typed in the edit dialog reaches the room's group and the chat
        room.findViewById(R.id.btnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        EditFragmentDialog edit = (EditFragmentDialog) room.liveFragment.getChildFragmentManager().findFragmentByTag("editDialog");
        ((EditText) edit.getDialog().findViewById(R.id.edit)).setText("hello room");
        edit.getDialog().findViewById(R.id.btnSend).performClick();
        until(() -> chatLine(room, "hello room") != null);
        assertTrue(groupLines.stream().anyMatch(line -> line.startsWith(shown.getChatRoomId()) && line.contains("hello room")));

        // a bullet chat costs the price that the edit bar's hint shows, and flies to the group
        room.findViewById(R.id.btnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        EditFragmentDialog danmu = (EditFragmentDialog) room.liveFragment.getChildFragmentManager().findFragmentByTag("editDialog");
        danmu.getDialog().findViewById(R.id.btnRoom).performClick();
        EditText danmuText = danmu.getDialog().findViewById(R.id.edit);
        assertEquals("发送弹幕10星币/条", danmuText.getHint().toString());
        danmuText.setText("flying words");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        danmu.getDialog().findViewById(R.id.btnSend).performClick();
        until(() -> "90".equals(viewer.coin) && groupLines.stream().anyMatch(line -> line.contains("flying words")));

        // another member's line, carried by the IM stand-in as the server would, shows in the chat
        TIMManager.getInstance().login(String.valueOf(other.uid), "sig", null);
        UserInfoModel otherInfo = new Gson().fromJson("{\"uid\":" + other.uid + ",\"nickname\":\"Other\"}", UserInfoModel.class);
        new MessageSender().sendLiveRoomMsg(TIMManager.getInstance().getConversation(TIMConversationType.Group, shown.getChatRoomId()),
                260, 0, 0, otherInfo, "hi there", "0", shown.getHost().getUid(), shown.getHost().getUsername(), "", "", null);
        TIMManager.getInstance().login(String.valueOf(viewer.uid), "sig", null);
        until(() -> chatLine(room, "hi there") != null);
        // the member leaving is told to the others' chat
        shownRoom.members.add(other.uid);
        post("/q100/outRoom", "rid", shown.getChatRoomId(), "uid", String.valueOf(other.uid));
        until(() -> chatLine(room, "离开了直播间") != null);

        // tapping the member's line opens the profile, whose follow lands at the stand-in
        chatLine(room, "hi there").performClick();
        until(() -> room.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PersonalDataFragmentDailog);
        PersonalDataFragmentDailog profile = (PersonalDataFragmentDailog) room.getSupportFragmentManager().findFragmentByTag("dialog");
        TextView follow = profile.getDialog().findViewById(R.id.btnFollow);
        until(() -> "＋关注".contentEquals(follow.getText()));
        follow.performClick();
        until(() -> viewer.follows.contains(other.uid));
        until(() -> "已关注".contentEquals(follow.getText()));
        profile.dismiss();

        // swiping up switches to the next room of the list
        RecyclerView pages = room.findViewById(R.id.rv_viewpage);
        pages.smoothScrollBy(0, pages.getHeight());
        until(() -> nextRoom.members.contains(viewer.uid));
        until(() -> next.getHost().getUsername().contentEquals(((TextView) room.findViewById(R.id.adminUserName)).getText()));
        assertFalse(shownRoom.members.contains(viewer.uid));

        // close leaves the room and says so in its group
        room.findViewById(R.id.ivClose).performClick();
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        until(() -> !nextRoom.members.contains(viewer.uid));
        assertTrue(groupLines.stream().anyMatch(line -> line.startsWith(next.getChatRoomId()) && line.contains("\"userAction\":262")));
    }

    @Test
    public void aRoomThatRefusesTheViewerShowsWhyAndCloses() throws Exception {
        ApiServer.User host = SERVER.addUser("13900000011", "pw", "Strict host");
        ApiServer.User viewer = SERVER.addUser("13900000019", "pw", "Unwelcome");
        SERVER.startLive(host.uid, "Members only");
        signIn(viewer);
        LiveModel live = roomOf(host, viewer);
        SERVER.room(host.uid).blacklist.add(viewer.uid);
        ViewerLiveActivity room = open(live);
        until(room::isFinishing);
        assertEquals("您已被该直播间拉黑", ShadowToast.getTextOfLatestToast());
        assertFalse(SERVER.room(host.uid).members.contains(viewer.uid));
    }

    @Test
    public void aLiftedMuteIsToldInTheRoom() throws Exception {
        ApiServer.User host = SERVER.addUser("13900000021", "pw", "Muting host");
        ApiServer.User viewer = SERVER.addUser("13900000029", "pw", "Unmuted");
        SERVER.startLive(host.uid, "Quiet room");
        signIn(viewer);
        LiveModel live = roomOf(host, viewer);
        open(live);
        until(() -> SERVER.room(host.uid).members.contains(viewer.uid));

        // the host lifts the mute from the viewer's card, which tells the room's group
        TIMManager.getInstance().login(String.valueOf(host.uid), "sig", null);
        ImEngine.getInstance().sendSignalingMessage(live.getChatRoomId(), String.valueOf(viewer.uid), false, "Unmuted", null);
        TIMManager.getInstance().login(String.valueOf(viewer.uid), "sig", null);
        until(() -> ShadowToast.showedToast("您禁言已被解除"));
        SERVER.room(host.uid).live = false;
    }

    @Test
    public void aSecondLoginOfTheAccountTakesTheFirstOutOfItsRoom() throws Exception {
        ApiServer.User host = SERVER.addUser("13900000031", "pw", "Squeezed host");
        ApiServer.User viewer = SERVER.addUser("13900000039", "pw", "Twice");
        SERVER.startLive(host.uid, "Busy room");
        signIn(viewer);
        ViewerLiveActivity room = open(roomOf(host, viewer));
        until(() -> SERVER.room(host.uid).members.contains(viewer.uid));
        post("/user/login", "account", viewer.account, "password", viewer.password);
        until(room::isFinishing);
        // the host's account logs in again: the server ends its live
        post("/user/login", "account", host.account, "password", host.password);
        until(() -> !SERVER.room(host.uid).live);
    }

    /** Posts the form to the stand-in, as another device or member would. */
    private static void post(String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        new OkHttpClient().newCall(new Request.Builder().url(SERVER.url() + path).post(body.build()).build()).execute().close();
    }

    /** The host's room in the viewer's live list. */
    private static LiveModel roomOf(ApiServer.User host, ApiServer.User viewer) throws IOException {
        return WatchRoomTest.liveList(viewer).stream().filter(m -> m.getHost().getUid().equals(String.valueOf(host.uid))).findFirst().get();
    }

    /** Opens the room in ViewerLiveActivity as the home list does. */
    private static ViewerLiveActivity open(LiveModel live) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerLiveActivity.launch(home, null, live, null, null);
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(ViewerLiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Waits for the app's replies as StandInServer.waitFor does, with the clock going on for the room's frames. */
    private static void until(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The chat line that shows the text, or null. */
    private static TextView chatLine(ViewerLiveActivity room, String text) {
        RecyclerView lines = room.findViewById(R.id.rcvChatLine);
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView line = lines.getChildAt(i).findViewById(R.id.tv_chat_content);
            if (line != null && line.getText().toString().contains(text)) {
                return line;
            }
        }
        return null;
    }
}
