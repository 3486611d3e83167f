/*
 * Drives room moderation and family features under Robolectric against SERVER. Room and site
 * managers act from a member's card, and server pushes such as a closed account, a live ban or a
 * staff message show up as dialogs. A host also sets a room password, and the Me tab and the
 * family panel list rooms. Most tests enter a room through openRoom, which signs the user in and
 * waits until SERVER counts them as a member. Card actions go through openCard and the menu
 * helpers items and choose, while other users act by posting straight to the server with
 * PkTest.post. Frames stay paused for every test, and each test leaves the rooms it started not
 * live.
 */
package com.calrovel.live;

import static com.calrovel.live.PkTest.find;
import static com.calrovel.live.PkTest.post;
import static com.calrovel.live.PkTest.texts;
import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.until;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.fragment.FamilyLiveRoomFragment;
import com.calrovel.live.fragment.MeFragment;
import com.calrovel.live.fragment.MemberListFragmengDailog;
import com.calrovel.live.fragment.PasswordFragmentDialog;
import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.room.dialog.PersonalDataFragmentDailog;
import com.calrovel.live.server.AgentApi;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.imengine.ImEngine;
import com.tencent.imsdk.TIMManager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J16: a room manager mutes a member, a site manager's mute and kick, the kicked member leaves, a closed account and a live ban told in another room, a staff message, a room password, the managed rooms, the family panel, the family agent's mark among the online members. */
@RunWith(RobolectricTestRunner.class)
public class RoomManageTest {

    /** The rooms' endless animations, an earlier test's too: frames come only as the test's clock goes on. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
        // App.secretPsd and App.cryptCode are static, so they are put back to "" and 0 here rather
        // than carried into the next test.
        App.secretPsd = "";
        App.cryptCode = 0;
    }

    @Test
    public void aRoomManagerMutesAMemberFromTheListWhoCanNoLongerChat() throws Exception {
        ApiServer.User host = SERVER.addUser("rmHost", "pw", "RmHost");
        SERVER.startLive(host.uid, "Managed room");
        ApiServer.User member = SERVER.addUser("rmMember", "pw", "RmMember");
        // Gives the member an avatar URL on the server, so the member list and card have an image
        // to load.
        member.avatar = SERVER.url() + "/avatar/" + member.uid + ".png";
        // Enters the member into the host's room on the server only, so the member list shows it
        // without an activity for the member.
        post("/q100/enterRoom", member, "rid", String.valueOf(host.uid));
        ApiServer.User manager = SERVER.addUser("rmManager", "pw", "RmManager");
        // The manager becomes a manager of this room only, not a site manager, which limits the
        // card's menu as checked below.
        SERVER.room(host.uid).managers.add(manager.uid);
        NewRoomActivity room = openRoom(manager, host);

        // the room manager's menu: no site-manager actions and no kick
        Dialog card = openCard(room, member);
        card.findViewById(R.id.btnMore_click).performClick();
        // Each items() call waits for the showing menu and reads its labels afresh.
        assertFalse(items().contains("全站禁言") || items().contains("将该用户移出房间"));
        choose("禁止在房间内发言");
        // Waits until a toast with the mute-success text has been shown.
        until(() -> ShadowToast.showedToast("禁言成功"));
        // the member's room learns it at entry too, which keeps its chat shut
        assertTrue(post("/q100/enterRoom", member, "rid", String.valueOf(host.uid)).contains("\"noWords\":true"));

        card.findViewById(R.id.btnMore_click).performClick();
        choose("解除房间内禁言");
        until(() -> ShadowToast.showedToast("解禁成功"));
        // After the unmute, the same entry reply carries noWords false again.
        assertTrue(post("/q100/enterRoom", member, "rid", String.valueOf(host.uid)).contains("\"noWords\":false"));
        SERVER.room(host.uid).live = false;
    }

    @Test
    public void aSiteManagersMuteHoldsInAnotherRoomAndItsKickKeepsTheMemberOut() throws Exception {
        ApiServer.User host = SERVER.addUser("rmHost6", "pw", "RmHost6");
        ApiServer.User other = SERVER.addUser("rmHost7", "pw", "RmHost7");
        SERVER.startLive(host.uid, "Watched room");
        SERVER.startLive(other.uid, "Other room");
        ApiServer.User member = SERVER.addUser("rmMember6", "pw", "RmMember6");
        member.avatar = SERVER.url() + "/avatar/" + member.uid + ".png";
        post("/q100/enterRoom", member, "rid", String.valueOf(host.uid));
        ApiServer.User staff = SERVER.addUser("rmStaff", "pw", "RmStaff");
        // The staff user becomes a site manager, whose card menu adds the site-wide mute and the
        // kick.
        SERVER.appointSiteManager(staff.uid);
        NewRoomActivity room = openRoom(staff, host);
        // Collects each custom message the IM SDK delivers as the peer, a space and the data text,
        // so the kick's group message can be matched below.
        List<String> group = new ArrayList<>();
        TIMManager.getInstance().addMessageListener(msgs -> {
            msgs.stream().filter(msg -> msg.getElement(0) instanceof com.tencent.imsdk.TIMCustomElem)
                    .forEach(msg -> group.add(msg.getConversation().getPeer() + " " + new String(((com.tencent.imsdk.TIMCustomElem) msg.getElement(0)).getData())));
            return false;
        });

        openCard(room, member).findViewById(R.id.btnMore_click).performClick();
        choose("全站禁言");
        // The site-wide mute asks for a length in a second menu; 30 minutes is picked.
        choose("30分钟禁言");
        until(() -> ShadowToast.showedToast("禁言成功"));
        openCard(room, member).findViewById(R.id.btnMore_click).performClick();
        // The kick needs no second menu; its effect is checked on the server and in the collected
        // group messages.
        choose("将该用户移出房间");
        // the card's kick tells the room's group, whose message makes the member leave
        until(() -> SERVER.room(host.uid).blacklist.contains(member.uid)
                && group.stream().anyMatch(line -> line.startsWith(host.uid + " ") && line.contains("踢人") && line.contains(String.valueOf(member.uid))));
        // The kicked member's entry reply now carries "211".
        assertTrue(post("/q100/enterRoom", member, "rid", String.valueOf(host.uid)).contains("\"211\""));

        // The member opens another live room, where the site-wide mute must still hold.
        NewRoomActivity elsewhere = openRoom(member, other);
        // btnEdit opens the chat input, so the wait needs it shown before tapping.
        until(() -> elsewhere.findViewById(R.id.btnEdit) != null && elsewhere.findViewById(R.id.btnEdit).isShown());
        elsewhere.findViewById(R.id.btnEdit).performClick();
        ((EditText) elsewhere.findViewById(R.id.edit)).setText("hello");
        elsewhere.findViewById(R.id.btnSend).performClick();
        // The send is refused with the muted toast.
        until(() -> ShadowToast.showedToast("您已经被禁言了."));
        SERVER.room(host.uid).live = false;
        SERVER.room(other.uid).live = false;
    }

    @Test
    public void aClosedAccountIsToldInAnotherRoomAndSignedOut() throws Exception {
        ApiServer.User host = SERVER.addUser("rmHost8", "pw", "RmHost8");
        ApiServer.User other = SERVER.addUser("rmHost9", "pw", "RmHost9");
        SERVER.startLive(host.uid, "Staff room");
        SERVER.startLive(other.uid, "Target room");
        ApiServer.User staff = SERVER.addUser("rmStaff2", "pw", "RmStaff2");
        SERVER.appointSiteManager(staff.uid);
        ApiServer.User target = SERVER.addUser("rmTarget", "pw", "RmTarget");
        // The target opens the other room, so its app is signed in and listening when the account
        // is closed.
        NewRoomActivity room = openRoom(target, other);
        // the member's entry line (its reply reads the login) shows before the account is closed
        until(() -> rows(room.findViewById(R.id.ChatLine)).stream().anyMatch(line -> texts(line).contains("进入了直播间")));

        // the site manager's app, in the first room, closes the account
        post("/q100/setnologin", staff, "tuid", String.valueOf(target.uid));
        // The dialog's text is read joined from all its views, title then message, so the check
        // sees both in one string.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("封号提示该账号已被封停"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog signs the app out.
        until(() -> !UserInfoManager.INSTANCE.hasLogin());
        SERVER.room(host.uid).live = false;
        SERVER.room(other.uid).live = false;
    }

    @Test
    public void aHostBarredFromGoingLiveIsToldAndTheLiveEnds() throws Exception {
        ApiServer.User host = SERVER.addUser("rmHost10", "pw", "RmHost10");
        ApiServer.User staff = SERVER.addUser("rmStaff3", "pw", "RmStaff3");
        SERVER.appointSiteManager(staff.uid);
        // the site manager bans the host from its card in another room, then lifts the ban
        ApiServer.User other = SERVER.addUser("rmHost12", "pw", "RmHost12");
        SERVER.startLive(other.uid, "Card room");
        // The host is entered into the other room on the server, so the staff can find it in that
        // room's member list.
        post("/q100/enterRoom", host, "rid", String.valueOf(other.uid));
        NewRoomActivity cardRoom = openRoom(staff, other);
        openCard(cardRoom, host).findViewById(R.id.btnMore_click).performClick();
        choose("禁止直播");
        // A 30-minute ban, lifted by the next card before the host goes live, so the host can
        // still start below.
        choose("30分钟禁播");
        until(() -> ShadowToast.showedToast("禁播成功"));
        openCard(cardRoom, host).findViewById(R.id.btnMore_click).performClick();
        choose("禁止直播");
        choose("解除禁播");
        until(() -> ShadowToast.showedToast("解禁成功"));
        // The card room is ended before the host's own live begins.
        SERVER.room(other.uid).live = false;

        signIn(host);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        // The start-live tab records an intent for NewRoomActivity, which is then built by hand.
        main.findViewById(R.id.tab_start_live).performClick();
        NewRoomActivity room = Robolectric.buildActivity(NewRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> room.findViewById(R.id.startLive) != null && room.findViewById(R.id.startLive).isShown());
        room.findViewById(R.id.startLive).performClick();
        // The live counts as open only when the app's isRoomOpened flag and the server's live
        // state both say so.
        until(() -> room.isRoomOpened && SERVER.room(host.uid).live);

        // A 3600-second ban posted by the staff while the host is live must reach the host's app
        // as a dialog.
        post("/q100/controlLiveStream", staff, "tuid", String.valueOf(host.uid), "time", "3600");
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("禁播提示"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the notice ends the live in the app and on the server.
        until(() -> !room.isRoomOpened && !SERVER.room(host.uid).live);
    }

    @Test
    public void aStaffMessageShowsItsUserATip() throws Exception {
        ApiServer.User host = SERVER.addUser("rmHost11", "pw", "RmHost11");
        SERVER.startLive(host.uid, "Tip room");
        ApiServer.User viewer = SERVER.addUser("rmViewer11", "pw", "RmViewer11");
        openRoom(viewer, host);

        // Pushes a message to the viewer; the tip dialog's joined text is a title followed by this
        // message.
        SERVER.sendMsgToUser(viewer.uid, "请文明发言");
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提示请文明发言"));
        SERVER.room(host.uid).live = false;
    }

    @Test
    public void theKickedMemberIsToldAndLeavesTheRoom() throws Exception {
        ApiServer.User host = SERVER.addUser("rmHost2", "pw", "RmHost2");
        SERVER.startLive(host.uid, "Kick room");
        ApiServer.User manager = SERVER.addUser("rmManager2", "pw", "RmManager2");
        SERVER.room(host.uid).managers.add(manager.uid);
        ApiServer.User member = SERVER.addUser("rmMember2", "pw", "RmMember2");
        // The member's own room, opened through openRoom, is the activity the kick must finish.
        NewRoomActivity room = openRoom(member, host);
        // a host in no family: the room shows no family panel
        assertNull(find(room.getSupportFragmentManager(), FamilyLiveRoomFragment.class));

        // the manager's app kicks at the stand-in and tells the room's group, as it does
        post("/q100/groupManage", manager, "auid", String.valueOf(host.uid), "tuid", String.valueOf(member.uid),
                "type", "blacklist", "method", "add");
        // The IM SDK's login picks the sender: logged in as the manager, ImEngine.modifyFriendInfo
        // sends the group notice, then the member's login is restored so its room receives it.
        TIMManager.getInstance().login(String.valueOf(manager.uid), "", null);
        ImEngine.getInstance().modifyFriendInfo(String.valueOf(host.uid), String.valueOf(member.uid), null);
        TIMManager.getInstance().login(String.valueOf(member.uid), "", null);
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已被踢出房间"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the kick notice finishes the member's room activity.
        until(room::isFinishing);
        SERVER.room(host.uid).live = false;
    }

    @Test
    public void aHostSetsARoomPasswordThatViewersMustGive() throws Exception {
        ApiServer.User host = SERVER.addUser("rmHost3", "pw", "RmHost3");
        // a private room takes a silver crown (VIP 3)
        host.vip_level = "3";
        signIn(host);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        main.findViewById(R.id.tab_start_live).performClick();
        NewRoomActivity room = Robolectric.buildActivity(NewRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> room.findViewById(R.id.startLive) != null && room.findViewById(R.id.startLive).isShown());
        // tv_private_room opens PasswordFragmentDialog; the wait also needs its view, since the
        // fields are found on it.
        room.findViewById(R.id.tv_private_room).performClick();
        until(() -> find(room.getSupportFragmentManager(), PasswordFragmentDialog.class) != null
                && find(room.getSupportFragmentManager(), PasswordFragmentDialog.class).getView() != null);
        View dialog = find(room.getSupportFragmentManager(), PasswordFragmentDialog.class).getView();
        ((EditText) dialog.findViewById(R.id.tv_import_password)).setText("12a4");
        dialog.findViewById(R.id.btn_affirm_password).performClick();
        // four digits only: the dialog stays
        assertTrue(find(room.getSupportFragmentManager(), PasswordFragmentDialog.class).isAdded());
        ((EditText) dialog.findViewById(R.id.tv_import_password)).setText("1234");
        // 1234 is accepted, and the room then starts with it as its password.
        dialog.findViewById(R.id.btn_affirm_password).performClick();
        room.findViewById(R.id.startLive).performClick();
        until(() -> room.isRoomOpened);
        // The server holds the password the host chose.
        assertEquals("1234", SERVER.room(host.uid).password);

        ApiServer.User viewer = SERVER.addUser("rmViewer3", "pw", "RmViewer3");
        // The viewer logs in through the API only; no activity is opened for it.
        post("/user/login", viewer, "account", viewer.account, "password", viewer.password);
        // A wrong password gets "208" from both unlock and enterRoom; the right one gets "200"
        // from unlock.
        assertTrue(post("/room/unlock", viewer, "extraInfo", String.valueOf(host.uid), "psd", "4321").contains("\"208\""));
        assertTrue(post("/q100/enterRoom", viewer, "rid", String.valueOf(host.uid), "pass", "4321").contains("\"208\""));
        assertTrue(post("/room/unlock", viewer, "extraInfo", String.valueOf(host.uid), "psd", "1234").contains("\"200\""));
        SERVER.room(host.uid).live = false;
    }

    @Test
    public void theMeTabListsTheManagedRoomsAndABlacklistedUserIsLetBackIn() throws Exception {
        ApiServer.User other = SERVER.addUser("rmHost4", "pw", "RmHost4");
        SERVER.startLive(other.uid, "Managed room four");
        ApiServer.User banned = SERVER.addUser("rmBanned", "pw", "RmBanned");
        // The host blacklists banned from its own room, so the blacklist page below has a row to
        // lift.
        post("/q100/groupManage", other, "auid", String.valueOf(other.uid), "tuid", String.valueOf(banned.uid),
                "type", "blacklist", "method", "add");
        ApiServer.User me = SERVER.addUser("rmMe", "pw", "RmMe");
        me.authName = "已认证";
        // me manages other's room, so the managed-rooms page lists it after me's own room.
        SERVER.room(other.uid).managers.add(me.uid);
        signIn(me);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // The Me tab is ready once its view shows me's nickname, RmMe.
        until(() -> find(main.getSupportFragmentManager(), MeFragment.class) != null && find(main.getSupportFragmentManager(), MeFragment.class).getView() != null
                && "RmMe".equals(((TextView) find(main.getSupportFragmentManager(), MeFragment.class).getView().findViewById(R.id.nickname)).getText().toString()));
        find(main.getSupportFragmentManager(), MeFragment.class).getView().findViewById(R.id.btn_live_mgr).performClick();
        // ProfileTest.next builds the FragmentMgrActivity that the tap started.
        FragmentMgrActivity rooms = ProfileTest.next(main, FragmentMgrActivity.class);

        // the user's own room first, then the room the user manages, whose blacklist opens
        until(() -> row(rooms, R.id.nickname, "RmHost4") != null);
        assertTrue(row(rooms, R.id.nickname, "RmMe") != null);
        row(rooms, R.id.nickname, "RmHost4").findViewById(R.id.btnBlackList).performClick();
        FragmentMgrActivity blacklist = ProfileTest.next(rooms, FragmentMgrActivity.class);
        until(() -> row(blacklist, R.id.nickname, "RmBanned") != null);
        // Tapping btnFollow on the blacklist row lifts the ban.
        row(blacklist, R.id.nickname, "RmBanned").findViewById(R.id.btnFollow).performClick();

        // The wait needs both the server's blacklist and the page's list to have dropped banned.
        until(() -> !SERVER.room(other.uid).blacklist.contains(banned.uid) && row(blacklist, R.id.nickname, "RmBanned") == null);
        // With the ban lifted, banned's entry reply carries "200".
        assertTrue(post("/q100/enterRoom", banned, "rid", String.valueOf(other.uid)).contains("\"200\""));
        SERVER.room(other.uid).live = false;
    }

    @Test
    public void theFamilyPanelListsTheFamilysRoomsAndSwitches() throws Exception {
        ApiServer.User agent = SERVER.addUser("rmAgent", "pw", "RmFamily");
        // agent becomes a family agent, and its nickname RmFamily is the family name the panel
        // shows below.
        AgentApi.appoint(SERVER, agent.uid);
        ApiServer.User anchor = SERVER.addUser("rmAnchor", "pw", "RmAnchor");
        ApiServer.User second = SERVER.addUser("rmAnchor2", "pw", "RmAnchor2");
        for (ApiServer.User user : Arrays.asList(anchor, second)) {
            post("/user/login", user, "account", user.account, "password", user.password);
            // The join code is 100000 plus the agent's uid, e.g. uid 42 gives 100042.
            post("/family/join", user, "code", String.valueOf(100000 + agent.uid));
            // Each anchor goes live only after joining, so both rooms belong to the family.
            SERVER.startLive(user.uid, user.nickname + " room");
        }
        ApiServer.User viewer = SERVER.addUser("rmViewer5", "pw", "RmViewer5");
        NewRoomActivity room = openRoom(viewer, anchor);

        until(() -> find(room.getSupportFragmentManager(), FamilyLiveRoomFragment.class) != null
                && find(room.getSupportFragmentManager(), FamilyLiveRoomFragment.class).getView() != null);
        View panel = find(room.getSupportFragmentManager(), FamilyLiveRoomFragment.class).getView();
        // Opens the family list, which should show both anchors' rooms.
        panel.findViewById(R.id.rl_family_live_room).performClick();
        until(() -> "RmFamily".equals(((TextView) panel.findViewById(R.id.tv_family_name)).getText().toString())
                && rows(panel.findViewById(R.id.rv_family_list)).size() == 2);
        // Tapping the second anchor's row moves the viewer to that room.
        row(panel.findViewById(R.id.rv_family_list), R.id.tv_family_host_name, "RmAnchor2").performClick();
        // the pager slides to that room; its scroll moves as frames are drawn, the device's part
        View pager = room.findViewById(R.id.view_pager);
        until(() -> {
            pager.computeScroll();
            return SERVER.room(second.uid).members.contains(viewer.uid);
        });
        SERVER.room(anchor.uid).live = false;
        SERVER.room(second.uid).live = false;
    }

    @Test
    public void theHostsAgentWithoutAMedalKeepsTheFamilyMarkAmongTheOnlineMembers() throws Exception {
        ApiServer.User agent = SERVER.addUser("rmAgent6", "pw", "RmAgent6");
        AgentApi.appoint(SERVER, agent.uid);
        ApiServer.User host = SERVER.addUser("rmHost6", "pw", "RmHost6");
        post("/user/login", host, "account", host.account, "password", host.password);
        // The host joins the agent's family with the same 100000-plus-uid code, which makes the
        // agent this host's family agent.
        post("/family/join", host, "code", String.valueOf(100000 + agent.uid));
        SERVER.startLive(host.uid, "Family room");
        signIn(agent);
        // Picks the host's room from the agent's live list; get() throws NoSuchElementException if
        // it is not there.
        LiveModel live = WatchRoomTest.liveList(agent).stream().filter(r -> r.getHost().getUid().equals(String.valueOf(host.uid))).findFirst().get();
        // A plain Activity serves only to launch ViewerLiveActivity, whose intent is then built by
        // hand.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerLiveActivity.launch(home, null, live, null, null);
        ViewerLiveActivity room = Robolectric.buildActivity(ViewerLiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // The online grid should hold a single member, the agent, whose row must show the family
        // mark.
        until(() -> room.findViewById(R.id.grid_online) != null && ((RecyclerView) room.findViewById(R.id.grid_online)).getChildCount() == 1);
        ImageView mark = ((RecyclerView) room.findViewById(R.id.grid_online)).getChildAt(0).findViewById(R.id.iconVip);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // The mark is told apart by the resource id its drawable was created from.
        assertEquals(R.drawable.icon_family_mark, shadowOf(mark.getDrawable()).getCreatedFromResId());
        SERVER.room(host.uid).live = false;
    }

    /** The viewer, signed in, opens the host's room from the live list, as the Home tab does. */
    private static NewRoomActivity openRoom(ApiServer.User viewer, ApiServer.User host) throws IOException {
        signIn(viewer);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        ArrayList<LiveModel> rooms = WatchRoomTest.liveList(viewer);
        // Picks the host's room by uid, so list order doesn't matter; no such room throws
        // NoSuchElementException.
        LiveModel live = rooms.stream().filter(r -> r.getHost().getUid().equals(String.valueOf(host.uid))).findFirst().get();
        NewRoomActivity.startRoomWithList(main, null, live, rooms, null);
        NewRoomActivity room = Robolectric.buildActivity(NewRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The room counts as ready once the server lists the viewer as a member of the host's
        // room.
        until(() -> SERVER.room(host.uid).members.contains(viewer.uid));
        return room;
    }

    /** Opens the member's card from the room's member list. */
    private static Dialog openCard(NewRoomActivity room, ApiServer.User member) throws InterruptedException {
        // Also waits for no card to be left from an earlier openCard, so the card found below is a
        // new one.
        until(() -> room.findViewById(R.id.btn_online) != null && room.findViewById(R.id.btn_online).isShown()
                && find(room.getSupportFragmentManager(), PersonalDataFragmentDailog.class) == null);
        room.findViewById(R.id.btn_online).performClick();
        // The member's row is matched by its exact "ID: uid" text in x_recycler.
        until(() -> find(room.getSupportFragmentManager(), MemberListFragmengDailog.class) != null
                && row(find(room.getSupportFragmentManager(), MemberListFragmengDailog.class), R.id.x_recycler, R.id.tv_user_id, "ID: " + member.uid) != null);
        // a tap within a second of the last one (the member button's) is dropped
        Thread.sleep(1000);
        row(find(room.getSupportFragmentManager(), MemberListFragmengDailog.class), R.id.x_recycler, R.id.tv_user_id, "ID: " + member.uid).performClick();
        until(() -> find(room.getSupportFragmentManager(), PersonalDataFragmentDailog.class) != null
                && find(room.getSupportFragmentManager(), PersonalDataFragmentDailog.class).getDialog() != null);
        Dialog card = find(room.getSupportFragmentManager(), PersonalDataFragmentDailog.class).getDialog();
        // The card is ready once its text includes this member's ID line.
        until(() -> texts(card.getWindow().getDecorView()).contains("ID:" + member.uid + " · 粉丝:"));
        return card;
    }

    /** The labels of the list dialog showing now. */
    private static List<String> items() {
        // Waits until the latest dialog is a showing AlertDialog, then reads each adapter item as
        // text, in list order.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return labels;
    }

    /** Taps the item of the list dialog showing now that reads the label. */
    private static void choose(String label) {
        // The label's index is the adapter position, passed as both position and id to
        // performItemClick; a missing label fails the test and names the label.
        int i = items().indexOf(label);
        if (i < 0) {
            throw new AssertionError("no " + label + " in the menu");
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
    }

    private static View row(Fragment fragment, int list, int id, String text) {
        // Looks for the list inside the fragment's view, so the fragment must already have one.
        return row(fragment.getView().findViewById(list), id, text);
    }

    private static View row(Activity screen, int id, String text) {
        // Screens used here keep their list under R.id.recyclerview.
        return row(screen.findViewById(R.id.recyclerview), id, text);
    }

    /** The row of the list whose view id shows the text, or null. */
    private static View row(View list, int id, String text) {
        // Compares the text exactly, and the first matching row wins.
        for (View row : rows(list)) {
            TextView view = row.findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The list's rows, laid out. */
    private static List<View> rows(View list) {
        RecyclerView rows = (RecyclerView) list;
        // Measures with spec 0 (UNSPECIFIED) and lays the list out in a 1000 by 4000 box, so the
        // adapter's rows become children before they are read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        List<View> all = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            all.add(rows.getChildAt(i));
        }
        return all;
    }
}
