package com.calrovel.live;

import static com.calrovel.live.PkTest.find;
import static com.calrovel.live.PkTest.post;
import static com.calrovel.live.PkTest.sendAs;
import static com.calrovel.live.PkTest.texts;
import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.fragment.LinkMicSelectFragmentDialog;
import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.room.dialog.LinkMicFragmentDialog;
import com.calrovel.live.room.dialog.PersonalDataFragmentDailog;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** J14: a viewer asks a live host for link mic; the host accepts and one side later ends it, or the host refuses. */
@RunWith(RobolectricTestRunner.class)
public class LinkMicTest {
    /** The link-mic commands sent over IM, as the other side's app gets them. */
    private final List<JSONObject> commands = new ArrayList<>();

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    @Test
    public void theHostAcceptsALinkAndEndsIt() throws Exception {
        ApiServer.User viewer = SERVER.addUser("lmViewer", "pw", "LmViewer");
        ApiServer.User host = SERVER.addUser("lmHost", "pw", "LmHost");
        signIn(host);
        listen(host);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        main.findViewById(R.id.tab_start_live).performClick();
        NewRoomActivity room = openRoom(main);
        until(() -> room.findViewById(R.id.startLive) != null && room.findViewById(R.id.startLive).isShown());
        room.findViewById(R.id.startLive).performClick();
        until(() -> room.isRoomOpened);

        // the viewer comes in, takes a push address and asks over IM, as its app does
        post("/user/login", viewer, "account", viewer.account, "password", viewer.password);
        post("/q100/enterRoom", viewer, "rid", String.valueOf(host.uid));
        String pushUrl = new JSONObject(post("/linkmic/pushUrl", viewer, "hostUid", String.valueOf(host.uid), "type", "0"))
                .getJSONObject("data").getString("pushUrl");
        // the host's member list, which the accept checks, refreshes every 20 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        sendAs(viewer, host, 100001, new JSONObject().put("uid", String.valueOf(viewer.uid)).put("nickname", "LmViewer")
                .put("steamUrl", pushUrl).put("accelerateUrl", pushUrl).toString());
        String asked = "LmViewer(ID:" + viewer.uid + ")申请与你连麦";
        until(() -> showing(AlertDialog.class, asked) != null);
        showing(AlertDialog.class, asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the viewer gets the host's stream, and the host's room plays the viewer's in the small view
        until(() -> command(100002) != null && SERVER.room(host.uid).linked.contains(viewer.uid));
        assertTrue(new JSONObject(command(100002).getString("param")).getString("steamUrl").endsWith("/live/" + host.uid));
        assertEquals(View.VISIBLE, room.findViewById(R.id.small_video_view).getVisibility());

        room.findViewById(R.id.ivCloseLinkMac).performClick();
        until(() -> command(100006) != null && SERVER.room(host.uid).linked.isEmpty());
        assertEquals(String.valueOf(viewer.uid), command(100006).getString("param"));
        assertEquals(View.GONE, room.findViewById(R.id.small_video_view).getVisibility());
    }

    @Test
    public void aViewerFromTheHomeListLinksAndLeaves() throws Exception {
        ApiServer.User host = SERVER.addUser("lmHost3", "pw", "LmHost3");
        SERVER.startLive(host.uid, "Home link room");
        ApiServer.User viewer = linkableViewer("lmViewer3");
        ArrayList<LiveModel> rooms = WatchRoomTest.liveList(viewer);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerLiveActivity.launch(home, null, rooms.get(0), rooms, null);
        ShadowChoreographer.setPaused(true);
        ViewerLiveActivity room = Robolectric.buildActivity(ViewerLiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> SERVER.room(host.uid).members.contains(viewer.uid) && room.findViewById(R.id.layout_head).isShown());

        // the host's card, the link-mic sheet, then confirm: the request carries the stand-in's push address
        askFromTheHostsCard(room);
        until(() -> find(room.getSupportFragmentManager(), LinkMicFragmentDialog.class) != null
                && find(room.getSupportFragmentManager(), LinkMicFragmentDialog.class).getView() != null);
        find(room.getSupportFragmentManager(), LinkMicFragmentDialog.class).getView().findViewById(R.id.iv_video_linkmic).performClick();
        confirm();
        until(() -> command(100001) != null);
        assertTrue(new JSONObject(command(100001).getString("param")).getString("steamUrl").endsWith("/live/" + host.uid + "_" + viewer.uid));

        // the host accepts: the viewer pushes and shows its own window, whose close ends the link
        String hostUrl = SERVER.url().replaceFirst("^http", "rtmp") + "/live/" + host.uid;
        sendAs(host, viewer, 100002, new JSONObject().put("uid", String.valueOf(host.uid)).put("steamUrl", hostUrl)
                .put("accelerateUrl", hostUrl).toString());
        View linked = room.findViewById(R.id.linkMicVideoView);
        until(() -> linked.findViewById(R.id.small_video_view).isShown());
        linked.findViewById(R.id.ivCloseLinkMac).performClick();
        until(() -> command(100006) != null);
        assertEquals(String.valueOf(viewer.uid), command(100006).getString("param"));
        assertEquals(View.GONE, linked.getVisibility());
    }

    @Test
    public void aViewerAsksFromTheHostsCardAndIsRefused() throws Exception {
        ApiServer.User host = SERVER.addUser("lmHost2", "pw", "LmHost2");
        SERVER.startLive(host.uid, "Link room");
        ApiServer.User viewer = linkableViewer("lmViewer2");
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        ArrayList<LiveModel> rooms = WatchRoomTest.liveList(viewer);
        NewRoomActivity.startRoomWithList(main, null, rooms.get(0), rooms, null);
        NewRoomActivity room = openRoom(main);
        until(() -> room.findViewById(R.id.layout_head) != null && room.findViewById(R.id.layout_head).isShown());

        // the host's card offers link mic; video, then confirm
        askFromTheHostsCard(room);
        until(() -> find(room.getSupportFragmentManager(), LinkMicSelectFragmentDialog.class) != null);
        find(room.getSupportFragmentManager(), LinkMicSelectFragmentDialog.class).getDialog().findViewById(R.id.iv_video_linkmic).performClick();
        confirm();
        until(() -> command(100001) != null);
        assertTrue(new JSONObject(command(100001).getString("param")).getString("steamUrl").endsWith("/live/" + host.uid + "_" + viewer.uid));

        sendAs(host, viewer, 100003, "主播拒绝了您的连麦请求");
        until(() -> showing(Dialog.class, "主播拒绝了您的连麦请求") != null);
        assertEquals(View.GONE, room.findViewById(R.id.small_video_view).getVisibility());
    }

    /** A signed-in viewer with what the room asks of one who links: VIP above 1 and a verified real name. */
    private ApiServer.User linkableViewer(String account) {
        ApiServer.User viewer = SERVER.addUser(account, "pw", account);
        viewer.vip_level = "2";
        viewer.authName = "已认证";
        signIn(viewer);
        listen(viewer);
        return viewer;
    }

    private static void confirm() {
        until(() -> showing(AlertDialog.class, "") != null);
        showing(AlertDialog.class, "").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The newest showing dialog of the type with the text; the room's one-price offer may pop up above it as the clock goes on. */
    private static <T extends Dialog> T showing(Class<T> type, String text) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()
                && texts(d.getWindow().getDecorView()).contains(text)).map(type::cast).reduce((older, newer) -> newer).orElse(null);
    }

    /** Taps the host's head, then the card's link button, after a pause: the fast-click guard counts from the head's tap on the wall clock. */
    private static void askFromTheHostsCard(FragmentActivity room) throws InterruptedException {
        room.findViewById(R.id.layout_head).performClick();
        until(() -> find(room.getSupportFragmentManager(), PersonalDataFragmentDailog.class) != null);
        Dialog card = find(room.getSupportFragmentManager(), PersonalDataFragmentDailog.class).getDialog();
        until(() -> card.findViewById(R.id.btnLinkToMic).isShown());
        Thread.sleep(600);
        card.findViewById(R.id.btnLinkToMic).performClick();
    }

    private static NewRoomActivity openRoom(TabMenuActivity main) {
        // the room's rank badge flips for ever: frames come only as the test's clock goes on
        ShadowChoreographer.setPaused(true);
        NewRoomActivity room = Robolectric.buildActivity(NewRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return room;
    }

    /** Logs the app's user into IM, as the app does, and keeps the commands that go over it. */
    private void listen(ApiServer.User user) {
        TIMManager.getInstance().login(String.valueOf(user.uid), "", null);
        TIMManager.getInstance().addMessageListener(msgs -> {
            for (TIMMessage msg : msgs) {
                if (msg.getConversation().getType() == TIMConversationType.C2C && msg.getElement(0) instanceof TIMTextElem) {
                    try {
                        commands.add(new JSONObject(((TIMTextElem) msg.getElement(0)).getText()));
                    } catch (JSONException ignored) {
                    }
                }
            }
            return false;
        });
    }

    private JSONObject command(int action) {
        return commands.stream().filter(c -> c.optInt("userAction") == action).findFirst().orElse(null);
    }
}
