/*
 * Tests the room's gift panel end to end under Robolectric against the in-process SERVER. Each
 * test adds users, sets their coins or props, and enters a host's live room as a viewer through
 * openPanel. It then clicks the panel's views and polls with until for balances, IM group messages
 * or room views to change. gifts and layOut find the current panel page as a RecyclerView and give
 * it a fixed 1000x1000 layout, so its rows exist as children to click. Messages the room receives
 * are caught into a list by a TIMManager listener, and last reads the newest one's custom payload.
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.server.ApiServer;
import com.calrovel.live.server.GiftApi;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.robolectric.shadows.ShadowToast;

/** J11: a viewer sends a gift from the room's gift panel; it costs its price and reaches the room. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    @After
    public void logout() {
        // Clears the app's signed-in user so the next test's signIn starts from none.
        UserInfoManager.INSTANCE.onLogout();
        // the IM session too, as the app's logout ends it: the next test's room logs its own user in
        TCLoginMgr.getInstance().logout();
    }

    /** Opens the host's room from the main screen as the viewer, and the gift panel in it. */
    static NewRoomActivity openPanel(ApiServer.User host, ApiServer.User viewer) throws Exception {
        // The room entered is rooms.get(0), the first entry of the viewer's live list, so the host
        // goes live before that list is fetched.
        SERVER.startLive(host.uid, "Gift room");
        signIn(viewer);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        ArrayList<LiveModel> rooms = WatchRoomTest.liveList(viewer);
        // Under Robolectric the start is only recorded on the main activity's shadow; the next
        // line takes that Intent, and the room is built from it by hand.
        NewRoomActivity.startRoomWithList(main, null, rooms.get(0), rooms, null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // the room\'s rank badge flips for ever: frames come only as the test\'s clock goes on
        ShadowChoreographer.setPaused(true);
        NewRoomActivity room = Robolectric.buildActivity(NewRoomActivity.class, next).setup().get();
        // Advances the main looper's clock by 100 ms so the room's posted start-up work runs
        // before polling for the gift button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> room.findViewById(R.id.btnGift) != null);
        room.findViewById(R.id.btnGift).performClick();
        // The panel counts as open only once giftView is shown and the current page has bound
        // rows; gifts lays the page out on each poll so getChildCount can grow.
        until(() -> room.findViewById(R.id.giftView).isShown() && gifts(room).getChildCount() > 0);
        return room;
    }

    /** The gift panel's page on screen, laid out. */
    static RecyclerView gifts(NewRoomActivity room) {
        ViewPager pager = room.findViewById(R.id.viewpager);
        // Before the pager has an adapter or any page, an empty RecyclerView is returned, so a
        // poll reads 0 children instead of failing on a null or a cast.
        if (pager.getAdapter() == null || pager.getChildCount() == 0) {
            return new RecyclerView(room);
        }
        // Takes the pager child at the current page index, which is right only while the pager's
        // children are kept in page order.
        return layOut((RecyclerView) pager.getChildAt(pager.getCurrentItem()));
    }

    private static String last(List<TIMMessage> group) {
        // Reads the newest message's first element as a TIMCustomElem and decodes its bytes with
        // the default charset; throws on an empty list or on a first element that is not custom,
        // so callers check !group.isEmpty() first.
        return new String(((TIMCustomElem) group.get(group.size() - 1).getElement(0)).getData());
    }

    /** A request of another user's app to the stand-in: the form's names and values in turn. */
    private static void post(String path, Object... fields) throws Exception {
        // Fields alternate name and value: post("/p", "uid", 5) sends uid=5. Values go through
        // String.valueOf, names must be Strings, and an odd count throws on the last name.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add((String) fields[i], String.valueOf(fields[i + 1]));
        }
        // The response is closed without its status being read, so a test sees the request's
        // effect only through its later polls.
        new OkHttpClient().newCall(new Request.Builder().url(SERVER.url() + path).post(form.build()).build()).execute().close();
    }

    static RecyclerView layOut(RecyclerView list) {
        // Exact 1000x1000 specs make the RecyclerView measure and bind rows for that area, so
        // getChildAt finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    public void viewerSendsAGiftAndTheRoomShowsGifts() throws Exception {
        ApiServer.User host = SERVER.addUser("host11", "pw", "Host11");
        ApiServer.User viewer = SERVER.addUser("viewer11", "pw", "Viewer11");
        // Coins are held as a String; 100 covers the first gift, whose price of 10 the poll below
        // checks as 100 to 90.
        viewer.coin = "100";
        List<TIMMessage> group = new ArrayList<>();
        // The listener keeps every incoming batch in group and always returns false, because
        // addAll's result is discarded by && false.
        TIMManager.getInstance().addMessageListener(msgs -> group.addAll(msgs) && false);
        NewRoomActivity room = openPanel(host, viewer);

        gifts(room).getChildAt(0).performClick();
        // Lays the page out again after the selection click, before Send is pressed.
        gifts(room);
        room.findViewById(R.id.btnSendGift).performClick();
        // the room's group had the viewer's entry line first
        until(() -> "90".equals(viewer.coin) && !group.isEmpty() && last(group).contains("Rose"));
        // The host's shell rises by the 10 coins the viewer spent.
        assertEquals("10", host.shell);
        String gift = last(group);
        View track = room.findViewById(R.id.giftAnimOne);
        until(() -> WatchRoomTest.texts(track).contains("Viewer11送出 Rose"));
        // strMyCoins reads 10 here and 20 after Other11's gift below, so it tracks the gifts the
        // room received, not the viewer's 90 coins.
        assertEquals("10", ((TextView) room.findViewById(R.id.strMyCoins)).getText().toString());

        ApiServer.User other = SERVER.addUser("other11", "pw", "Other11");
        // With IM signed in as the other user, sendMessage goes out from that user; the viewer's
        // login is restored right after so the room gets it as an incoming message.
        TIMManager.getInstance().login(String.valueOf(other.uid), "", null);
        // Reuses the viewer's gift payload, taking its actionParam with the sender name swapped,
        // and sends it as type 257.
        room.getChatRoomMgr().sendMessage(257, new JSONObject(gift).getString("actionParam").replace("Viewer11", "Other11"));
        TIMManager.getInstance().login(String.valueOf(viewer.uid), "", null);
        // Checks the whole ll_gift_anim container, since this second gift may play on a track
        // other than giftAnimOne.
        until(() -> WatchRoomTest.texts(room.findViewById(R.id.ll_gift_anim)).contains("Other11送出 Rose"));
        assertEquals("20", ((TextView) room.findViewById(R.id.strMyCoins)).getText().toString());
    }

    @Test
    public void aBackpackPropIsUsedUpOneAtATime() throws Exception {
        ApiServer.User host = SERVER.addUser("host11c", "pw", "Host11c");
        ApiServer.User viewer = SERVER.addUser("viewer11c", "pw", "Viewer11c");
        // Puts two Kiss props in the viewer's backpack; the x2 label checked below reads that
        // count.
        GiftApi.giveProp(SERVER, viewer.uid, "2", "Kiss", "1", 2);
        NewRoomActivity room = openPanel(host, viewer);

        room.findViewById(R.id.rb_giftview_box).performClick();
        ViewPager pager = room.findViewById(R.id.viewpager_box);
        // The backpack pager's first page must hold exactly one row, the single Kiss entry.
        until(() -> pager.getChildCount() > 0 && layOut((RecyclerView) pager.getChildAt(0)).getChildCount() == 1);
        View prop = ((RecyclerView) pager.getChildAt(0)).getChildAt(0);
        assertEquals("x2", ((TextView) prop.findViewById(R.id.tv_box_num)).getText().toString());
        prop.performClick();
        room.findViewById(R.id.btnSendGift).performClick();
        // Each poll lays the page out again, so the rebound row's count is read as it drops from
        // x2 to x1.
        until(() -> "x1".equals(((TextView) layOut((RecyclerView) pager.getChildAt(0)).getChildAt(0).findViewById(R.id.tv_box_num)).getText().toString()));

        // another member gives the host a plane from the backpack: the room plays it for the viewer too
        ApiServer.User other = SERVER.addUser("other11c", "pw", "Other11c");
        GiftApi.giveProp(SERVER, other.uid, "1", "Plane", "1", 1);
        // The other user's prop use is posted to the server directly, as that user's app would;
        // the room must then show sender, host and prop in tvBagGiftAnim.
        post("/gift/useBox", "uid", other.uid, "prid", 1, "receiverUid", host.uid, "is_used", 1);
        until(() -> "Other11c 送给 Host11c Plane".equals(((TextView) room.findViewById(R.id.tvBagGiftAnim)).getText().toString()));
    }

    @Test
    public void sendingFromTheEmptiedBackpackDoesNothing() throws Exception {
        ApiServer.User host = SERVER.addUser("host11g", "pw", "Host11g");
        ApiServer.User viewer = SERVER.addUser("viewer11g", "pw", "Viewer11g");
        // Only one Kiss this time, so a single send empties the backpack.
        GiftApi.giveProp(SERVER, viewer.uid, "2", "Kiss", "1", 1);
        NewRoomActivity room = openPanel(host, viewer);

        room.findViewById(R.id.rb_giftview_box).performClick();
        ViewPager pager = room.findViewById(R.id.viewpager_box);
        until(() -> pager.getChildCount() > 0 && layOut((RecyclerView) pager.getChildAt(0)).getChildCount() == 1);
        ((RecyclerView) pager.getChildAt(0)).getChildAt(0).performClick();
        room.findViewById(R.id.btnSendGift).performClick();
        // the last Kiss is used: the backpack is empty and its tab hides, the panel stays on it
        until(() -> room.findViewById(R.id.rb_giftview_box).getVisibility() == View.INVISIBLE);
        room.findViewById(R.id.btnSendGift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One toast in all: the first send's result. The second Send on the empty backpack shows
        // none, and the panel stays open.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("使用成功", ShadowToast.getTextOfLatestToast());
        assertTrue(room.findViewById(R.id.giftView).isShown());
    }

    @Test
    public void aRocketSentInAnotherRoomShowsInTheBanner() throws Exception {
        ApiServer.User hostA = SERVER.addUser("host11d", "pw", "Host11d");
        ApiServer.User sender = SERVER.addUser("sender11d", "pw", "Sender11d");
        ApiServer.User hostB = SERVER.addUser("host11e", "pw", "Host11e");
        ApiServer.User viewer = SERVER.addUser("viewer11e", "pw", "Viewer11e");
        sender.coin = "1000";
        // The viewer waits in host B's room before host A goes live and the rocket is bought
        // there.
        NewRoomActivity roomB = openPanel(hostB, viewer);
        SERVER.startLive(hostA.uid, "Room A");

        // the sender's app in room A
        post("/q100/buygrab", "uid", sender.uid, "auid", hostA.uid, "grabid", 3, "num", 1);
        until(() -> WatchRoomTest.texts(roomB.findViewById(R.id.danmu_big_gift)).contains("Sender11d 在 Host11d 的直播间送出 Rocket"));
    }

    @Test
    public void aLuckyGiftSometimesWinsAndPays() throws Exception {
        ApiServer.User host = SERVER.addUser("host11f", "pw", "Host11f");
        ApiServer.User viewer = SERVER.addUser("viewer11f", "pw", "Viewer11f");
        // Each Clover costs 20 and a win of N times pays back 20 * N: three sends and a 5x win
        // leave 1000 - 60 + 100 = 1040, the sum asserted at the end.
        viewer.coin = "1000";
        List<TIMMessage> group = new ArrayList<>();
        TIMManager.getInstance().addMessageListener(msgs -> group.addAll(msgs) && false);
        NewRoomActivity room = openPanel(host, viewer);
        // The page's second row is the gift whose messages contain "Clover", counted below.
        gifts(room).getChildAt(1).performClick();
        gifts(room);
        String chat = "";
        int sent = 0;
        // a win comes two times in three: nine sends all lose once in 20000 runs
        while (!chat.contains("中得") && sent < 9) {
            // The first send uses btnSendGift; later ones press layoutTimeCount2.
            room.findViewById(sent == 0 ? R.id.btnSendGift : R.id.layoutTimeCount2).performClick();
            // count copies sent into a final local for the lambda; the wait needs exactly that
            // many Clover messages, so each loop turn sees its own send's reply.
            int count = ++sent;
            // the app tells the room of each gift once its reply is in
            until(() -> group.stream().filter(m -> m.getElement(0) instanceof TIMCustomElem
                    && new String(((TIMCustomElem) m.getElement(0)).getData()).contains("Clover")).count() == count);
            shadowOf(Looper.getMainLooper()).idle();
            // Idles first so a win line posted for this send is in the chat list before it is
            // read.
            chat = WatchRoomTest.texts(layOut(room.findViewById(R.id.ChatLine)));
        }
        Matcher win = Pattern.compile("系统消息，您送出Clover中得(\\d+)倍大奖").matcher(chat);
        assertTrue(chat, win.find());
        // The multiple is the number captured from the win line.
        assertEquals(String.valueOf(1000 - 20 * sent + 20 * Integer.parseInt(win.group(1))), viewer.coin);
    }

    @Test
    public void tooFewCoinsOffersARecharge() throws Exception {
        ApiServer.User host = SERVER.addUser("host11b", "pw", "Host11b");
        ApiServer.User viewer = SERVER.addUser("viewer11b", "pw", "Viewer11b");
        // Five coins are below the first gift's price of 10, so Send must offer a recharge and
        // spend nothing.
        viewer.coin = "5";
        NewRoomActivity room = openPanel(host, viewer);
        room.findViewById(R.id.rb_giftview_box).performClick();
        // Switches to the backpack tab and back, so the gift tab is the page shown before a gift
        // is picked.
        room.findViewById(R.id.rb_giftview_gift).performClick();

        gifts(room).getChildAt(0).performClick();
        gifts(room);
        room.findViewById(R.id.btnSendGift).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        // Polls until a started Intent with a component is recorded; the array holds it because
        // the lambda cannot assign a local.
        until(() -> (started[0] = shadowOf(room).getNextStartedActivity()) != null && started[0].getComponent() != null);
        Intent recharge = started[0];
        assertEquals(WebActivity.class.getName(), recharge.getComponent().getClassName());
        assertTrue(((WebTransportModel) recharge.getSerializableExtra("msgBanner")).url.endsWith("/webview/recharge?uid=" + viewer.uid));
        // Neither balance moves when the send is refused.
        assertEquals("5", viewer.coin);
        assertEquals("0", host.shell);
    }
}
