/*
 * Drives the red-packet flow end to end under Robolectric against the shared test server SERVER.
 * In the first case a member sends a packet from the gift panel, another member opens the host's
 * room and grabs it, and the record dialog lists who got what. The other cases seed packets by
 * posting straight to the server's /redpacket endpoints through post. They then check a late grab,
 * a double tap, and the portal lane that announces a packet or a site-wide notice in another room.
 * openPackets is the shared way into a room's packet list, and the @After step signs out so the
 * next test starts with no login.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J15: a red packet sent from the gift panel is grabbed by another member, and who got what is listed. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketsTest {

    @After
    public void logout() {
        // Clears whatever login signIn or the app left, so the next test's signIn starts from a
        // signed-out UserInfoManager.
        UserInfoManager.INSTANCE.onLogout();
    }

    /** The member opens the host's room from the main screen and taps its red packet. */
    private static Dialog openPackets(ApiServer.User member) throws IOException {
        // Signs in before building the main screen, so the screen and the live list are built for
        // this member.
        signIn(member);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        // Opens the first room of the member's live list, so the caller must make the wanted room
        // come first; an empty list throws IndexOutOfBoundsException at rooms.get(0).
        ArrayList<LiveModel> rooms = WatchRoomTest.liveList(member);
        NewRoomActivity.startRoomWithList(main, null, rooms.get(0), rooms, null);
        // Under Robolectric, startRoomWithList only records the intent; it is taken back here and
        // used to build the room activity by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        // the room\'s rank badge flips for ever: frames come only as the test\'s clock goes on
        ShadowChoreographer.setPaused(true);
        NewRoomActivity room = Robolectric.buildActivity(NewRoomActivity.class, next).setup().get();
        // Runs 100 ms of the main looper's fake time so the room's posted setup work is done
        // before the waits below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Waits until the packet entry both exists and is shown before it is tapped.
        until(() -> room.findViewById(R.id.ll_live_room_packet) != null && room.findViewById(R.id.ll_live_room_packet).isShown());
        room.findViewById(R.id.ll_live_room_packet).performClick();
        // The dialog's RecyclerView has no children until it is laid out, so GiftsTest.layOut runs
        // on every check; the wait ends once at least one packet row is there.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_packet_list) != null
                && GiftsTest.layOut(ShadowDialog.getLatestDialog().findViewById(R.id.rv_packet_list)).getChildCount() > 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sentGrabbedAndListed() throws Exception {
        // Each test makes accounts with names of its own, so users from other tests on the same
        // SERVER don't collide.
        ApiServer.User host = SERVER.addUser("host15", "pw", "Host15");
        ApiServer.User sender = SERVER.addUser("sender15", "pw", "Sender15");
        ApiServer.User grabber = SERVER.addUser("grabber15", "pw", "Grabber15");
        // The sender starts with 100 coins; a packet of 30 should leave 100 - 30 = 70, which the
        // wait below checks.
        sender.coin = "100";
        NewRoomActivity room = GiftsTest.openPanel(host, sender);
        // Selects the gift at index 3; with it selected, the send button opens the packet dialog
        // used below.
        GiftsTest.gifts(room).getChildAt(3).performClick();
        GiftsTest.gifts(room);
        room.findViewById(R.id.btnSendGift).performClick();
        // The packet dialog is taken as whatever dialog shows latest once one exists.
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.et_packet_amount)).setText("30");
        ((EditText) send.findViewById(R.id.et_packet_count)).setText("3");
        // Sends 30 coins split into 3 shares.
        send.findViewById(R.id.btn_send_packet).performClick();
        // The send is done only when the server has taken the coins, leaving "70", and the dialog
        // has closed; either alone could still be in progress.
        until(() -> "70".equals(sender.coin) && !send.isShowing());
        // The host's room shows its own packet entry once the packet has reached it, which
        // openPackets later waits for in the grabber's app.
        until(() -> room.findViewById(R.id.ll_live_room_packet).isShown());

        Dialog list = openPackets(grabber);
        RecyclerView packets = list.findViewById(R.id.rv_packet_list);
        // The first row of the list is titled after the sender's nickname, Sender15.
        assertEquals("Sender15的普通红包", ((TextView) packets.getChildAt(0).findViewById(R.id.tv_Nickname)).getText().toString());
        // Grabbing opens the record dialog; the wait ends when its list holds exactly one row,
        // this grab.
        packets.getChildAt(0).findViewById(R.id.btn_packet).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_record) != null
                && GiftsTest.layOut(ShadowDialog.getLatestDialog().findViewById(R.id.rv_record)).getChildCount() == 1);
        Dialog record = ShadowDialog.getLatestDialog();
        // The title counts shares taken out of the packet's count: one grab of a packet of 3 reads
        // 1/3.
        assertEquals("Sender15: 1/3", ((TextView) record.findViewById(R.id.tv_title)).getText().toString());
        View row = ((RecyclerView) record.findViewById(R.id.rv_record)).getChildAt(0);
        assertEquals("Grabber15", ((TextView) row.findViewById(R.id.tv_Nickname)).getText().toString());
        // The row's amount is checked against grabber.coin rather than a fixed number, so any
        // share passes as long as the row and the server agree and it is above zero.
        assertEquals(grabber.coin + "星币", ((TextView) row.findViewById(R.id.tv_packet_coins)).getText().toString());
        assertTrue(Integer.parseInt(grabber.coin) > 0);
    }

    @Test
    public void aLateGrabFindsThePacketEmpty() throws Exception {
        ApiServer.User host = SERVER.addUser("host15b", "pw", "Host15b");
        ApiServer.User first = SERVER.addUser("first15", "pw", "First15");
        ApiServer.User late = SERVER.addUser("late15", "pw", "Late15");
        // The host has 10 coins and puts them all in one packet of count 1, so a single grab
        // empties it.
        host.coin = "10";
        signIn(host);
        SERVER.startLive(host.uid, "Packet room");
        signIn(first);
        // Posted with the host's token, so the server books the packet to the host even though the
        // app has just signed in as first.
        post("/redpacket/send", "token", host.token, "hostId", String.valueOf(host.uid), "amount", "10", "count", "1");
        // late opens the list while the packet is still unclaimed, so its row is there to tap
        // later.
        Dialog list = openPackets(late);
        // Reads the packet's id from the first entry of the server's list for this host.
        String id = new JSONObject(post("/redpacket/list", "token", first.token, "hostId", String.valueOf(host.uid)))
                .getJSONArray("data").getJSONObject(0).getString("id");
        // first grabs the whole 10 before late taps, so late's tap below meets an empty packet.
        post("/redpacket/receive", "token", first.token, "hostId", String.valueOf(host.uid), "id", id);

        ((RecyclerView) list.findViewById(R.id.rv_packet_list)).getChildAt(0).findViewById(R.id.btn_packet).performClick();
        // Even an empty packet leads to the record dialog, seen here through iv_packet_record.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_packet_record) != null);
        // late gains nothing and first holds all 10 of the packet's coins.
        assertEquals("0", late.coin);
        assertEquals("10", first.coin);
    }

    @Test
    public void anotherRoomShowsThePortalToThePacket() throws Exception {
        ApiServer.User hostA = SERVER.addUser("host15c", "pw", "Host15c");
        ApiServer.User hostB = SERVER.addUser("host15d", "pw", "Host15d");
        ApiServer.User sender = SERVER.addUser("sender15c", "pw", "Sender15c");
        ApiServer.User viewer = SERVER.addUser("viewer15c", "pw", "Viewer15c");
        SERVER.startLive(hostA.uid, "Packet room");
        // A 5 ms gap gives the two rooms different start times, so B is clearly the newer one.
        Thread.sleep(5);
        // B goes live later, so the viewer opens it first
        SERVER.startLive(hostB.uid, "Other room");
        sender.coin = "10";
        signIn(sender);
        signIn(viewer);
        // enterNewest opens the most recently started live room, which here is B.
        NewRoomActivity room = WatchRoomTest.enterNewest(viewer).get();
        // The viewer must be a member of B on the server before the packet is sent, since the
        // notice is checked in B's lane.
        until(() -> SERVER.room(hostB.uid).members.contains(viewer.uid));
        // A packet of 10 coins in 2 shares for room A, sent while the viewer watches B.
        post("/redpacket/send", "token", sender.token, "hostId", String.valueOf(hostA.uid), "amount", "10", "count", "2");

        ViewGroup portal = room.findViewById(R.id.danmu_chuansongmen);
        until(() -> portal.getChildCount() > 0);
        // The portal text names the sender, Sender15c, and A's host, Host15c.
        assertEquals("Sender15c 在 Host15c 的直播间发了大红包，点击传送", WatchRoomTest.texts(portal).trim());
        portal.getChildAt(0).performClick();
        // Tapping the portal asks for confirmation in an AlertDialog; its positive button starts
        // the move.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the pager slides to the packet's room; its scroll moves as frames are drawn, the device's part
        View pager = room.findViewById(R.id.view_pager);
        // Each check calls computeScroll to push the pager's scroll forward; the wait ends once
        // the server lists the viewer as a member of A.
        until(() -> {
            pager.computeScroll();
            return SERVER.room(hostA.uid).members.contains(viewer.uid);
        });
        // Both rooms are marked not live, so later tests' live lists leave them out.
        SERVER.room(hostA.uid).live = false;
        SERVER.room(hostB.uid).live = false;
    }

    @Test
    public void aSiteWideTransferNoticeShowsInThePortalLane() throws Exception {
        ApiServer.User host = SERVER.addUser("host15f", "pw", "Host15f");
        ApiServer.User viewer = SERVER.addUser("viewer15f", "pw", "Viewer15f");
        SERVER.startLive(host.uid, "Transfer room");
        signIn(viewer);
        NewRoomActivity room = WatchRoomTest.enterNewest(viewer).get();
        until(() -> SERVER.room(host.uid).members.contains(viewer.uid));

        // the server's site-wide notice, as ApiServer.roomNotice sends one to the room's group
        JSONObject body = new JSONObject().put("uid", "1").put("nickname", "Giver15f").put("avatar", "").put("level", "3")
                .put("contents", new JSONObject().put("living", "0").put("show_msg", new JSONObject().put("anchor", "Star15f").put("grab", "跑车")));
        // Pushes the notice with type normal_transfer into the group of the room the viewer
        // watches, found by its chatRoomId.
        StandInServer.roomNotice(SERVER.room(host.uid).chatRoomId(), "normal_transfer", body);

        ViewGroup portal = room.findViewById(R.id.danmu_chuansongmen);
        until(() -> portal.getChildCount() > 0);
        // The lane's line is built from the body's nickname, show_msg.anchor and show_msg.grab.
        assertEquals("Giver15f在Star15f的房间送出一个跑车", WatchRoomTest.texts(portal).trim());
        SERVER.room(host.uid).live = false;
    }

    @Test
    public void aSecondTapOnTheSamePacketIsToldItWasGrabbed() throws Exception {
        ApiServer.User host = SERVER.addUser("host15e", "pw", "Host15e");
        ApiServer.User viewer = SERVER.addUser("viewer15e", "pw", "Viewer15e");
        host.coin = "10";
        signIn(host);
        SERVER.startLive(host.uid, "Packet room");
        // 10 coins in 2 shares, so one grab leaves the packet open and the second tap still
        // reaches the server.
        post("/redpacket/send", "token", host.token, "hostId", String.valueOf(host.uid), "amount", "10", "count", "2");
        Dialog list = openPackets(viewer);
        // The same row's button is kept and clicked twice, so both taps go out before the list can
        // refresh.
        View grab = ((RecyclerView) list.findViewById(R.id.rv_packet_list)).getChildAt(0).findViewById(R.id.btn_packet);

        // tapped again before the list shows the packet as grabbed: the stand-in answers "505" with no data
        grab.performClick();
        grab.performClick();
        // Ends on either a toast or a CrashHandler log line, so a crash shows up at the next
        // assert instead of the wait running on.
        until(() -> ShadowToast.getLatestToast() != null || !ShadowLog.getLogsForTag("CrashHandler").isEmpty());
        // An empty CrashHandler log means the reply with no data was handled without a crash.
        assertEquals("[]", ShadowLog.getLogsForTag("CrashHandler").toString());
        assertEquals("您已抢过该红包", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Posts a form to SERVER and returns the reply body as text; fields alternate name and value,
     * e.g. "token", t, "id", "7" sends token=t and id=7, and an odd count throws
     * ArrayIndexOutOfBoundsException at the last name.
     */
    private static String post(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return new OkHttpClient().newCall(new Request.Builder().url(SERVER.url() + path).post(form.build()).build()).execute().body().string();
    }
}
