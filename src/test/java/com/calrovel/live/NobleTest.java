/*
 * Opens the noble control page inside FragmentTransparentActivtiy and waits for its server-loaded
 * texts. It finds the per-tier BuyVipNewFragment pages in its nested pager through tierPage. Buy
 * buttons start WebActivity with a WebTransportModel under "msgBanner" that points at
 * /webview/buyVip with a vipLevel. The rank changes only after WalletApi.pay records a payment,
 * and a pause/resume of the kept controller makes the page show it. The second test posts a
 * site-wide noble notice into a live room. It then checks that clicking the resulting danmu opens
 * the same purchase page.
 */
package com.calrovel.live;

import static com.calrovel.live.LevelsTest.text;
import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.until;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.fragment.noble.BuyVipNewFragment;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.server.ApiServer;
import com.calrovel.live.server.WalletApi;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * J22: the noble page opened by the Me tab's btn_nobility, with its tier pages; buying opens the
 * server's purchase page (billing, not rebuilt), and the rank is the user's only once the test
 * itself pays the order. A noble danmu in a room opens the same purchase page.
 */
@RunWith(RobolectricTestRunner.class)
public class NobleTest {
    @After
    public void logout() {
        // Clears the signed-in user so the next test's signIn starts fresh.
        UserInfoManager.INSTANCE.onLogout();
    }

    @Test
    public void buyingANobleRankOpensThePurchasePageAndOnlyPaymentGivesIt() {
        ApiServer.User user = SERVER.addUser("noble-user", "pw", "Noble");
        signIn(user);
        // The controller is kept, not just its activity, so later pause().resume() cycles can make
        // the page reload after a payment.
        ActivityController<FragmentTransparentActivtiy> controller = Robolectric.buildActivity(FragmentTransparentActivtiy.class,
                new Intent().putExtra("FRAGMENTNAME", "NobilityControlFragment").putExtra("fragmentData", "0")).setup();
        FragmentTransparentActivtiy noble = controller.get();
        // This label appears only once the page has loaded the user's state, so it gates every
        // check below.
        waitFor(() -> text(noble, R.id.btnBuyNob1).equals("开通"));
        assertTrue(text(noble, R.id.tv_gain_way_1).contains("开通金额: 30元/永久"));

        // Each tier page shows its own card; the VIP page's button opens the purchase of its tier.
        View vip = tierPage(noble, 0);
        View gold = tierPage(noble, 1);
        // Tier pages fill asynchronously from the server, so their texts are waited for rather
        // than read at once.
        waitFor(() -> ProfileTest.text(vip, R.id.tv_current_price).equals("开通金额: 30元/永久"));
        assertEquals(View.GONE, vip.findViewById(R.id.rl_nobility_crown).getVisibility());
        waitFor(() -> ProfileTest.text(gold, R.id.tv_nobility_state1).equals("开通金额: 300元/31天"));
        assertEquals(View.GONE, gold.findViewById(R.id.rl_nobility_v).getVisibility());
        assertEquals("未开通", ProfileTest.text(gold, R.id.tv_crown_state));
        // The page at pager position 0 orders vipLevel "1": positions count from zero, while
        // levels start at one.
        vip.findViewById(R.id.btnBuyNob).performClick();
        // Taking this intent off the queue lets the next read see only the btnBuyNob1 start.
        WebTransportModel tierOrder = (WebTransportModel) shadowOf(noble).getNextStartedActivity().getSerializableExtra("msgBanner");
        assertEquals(SERVER.url() + "/webview/buyVip", tierOrder.url);
        assertEquals("1", tierOrder.vipLevel);

        noble.findViewById(R.id.btnBuyNob1).performClick();
        Intent purchase = shadowOf(noble).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), purchase.getComponent().getClassName());
        WebTransportModel order = (WebTransportModel) purchase.getSerializableExtra("msgBanner");
        assertEquals(SERVER.url() + "/webview/buyVip", order.url);
        assertEquals("1", order.vipLevel);
        // Opening the purchase page alone leaves the user's level at "0".
        assertEquals("0", user.vip_level);

        WalletApi.pay(SERVER, user.uid, order.vipLevel);
        // The resume makes the page fetch the user's state again, which the button text waiting
        // for its held label shows.
        controller.pause().resume();
        waitFor(() -> text(noble, R.id.btnBuyNob1).equals("已开通"));
        assertEquals("300", user.coin);
        waitFor(() -> ProfileTest.text(vip, R.id.btnBuyNob).equals("已开通"));

        // a held tier above the first shows its end on its own tab
        WalletApi.pay(SERVER, user.uid, "2");
        // The expected end is now plus 31 days in yyyy-MM-dd, matching the 31-day term shown for
        // the second tier.
        String end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 31 * 86400000L));
        controller.pause().resume();
        // The tab is switched only after the stored user info reports level "2", so the tab reads
        // the new level.
        waitFor(() -> "2".equals(UserInfoManager.INSTANCE.getUserInfo().getVip_level()));
        // The tab is found by its exact label, including the surrounding spaces.
        HomeTest.find(noble.getWindow().getDecorView(), "  黄金  ").performClick();
        waitFor(() -> text(noble, R.id.tv_nobility_datetime).equals("到期时间:" + end));
        assertEquals(View.VISIBLE, noble.findViewById(R.id.tv_nobility_datetime).getVisibility());
    }

    @Test
    public void aNobleDanmuInARoomOpensTheNoblePurchasePage() throws Exception {
        ApiServer.User host = SERVER.addUser("noble-host", "pw", "NobleHost");
        ApiServer.User viewer = SERVER.addUser("noble-viewer", "pw", "NobleViewer");
        ApiServer.Room live = SERVER.startLive(host.uid, "Noble room");
        signIn(viewer);
        // the noble page, seen once, gives the purchase page's address
        FragmentTransparentActivtiy noble = Robolectric.buildActivity(FragmentTransparentActivtiy.class,
                new Intent().putExtra("FRAGMENTNAME", "NobilityControlFragment").putExtra("fragmentData", "0")).setup().get();
        // Waiting here ensures the noble page has loaded before the room opens.
        waitFor(() -> text(noble, R.id.btnBuyNob1).equals("开通"));
        ArrayList<LiveModel> rooms = WatchRoomTest.liveList(viewer);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerLiveActivity.launch(home, null, rooms.get(0), rooms, null);
        // the room's rank badge flips for ever: frames come only as the test's clock goes on
        ShadowChoreographer.setPaused(true);
        ViewerLiveActivity room = Robolectric.buildActivity(ViewerLiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The notice is sent only once the server lists the viewer in the room, so the room's chat
        // receives it.
        until(() -> live.members.contains(viewer.uid));

        // the server's site-wide notice of a rank opened elsewhere, as ApiServer.roomNotice sends one
        JSONObject body = new JSONObject().put("uid", "1").put("nickname", "Gold").put("avatar", "").put("level", "2")
                .put("contents", "开通了黄金VIP").put("agent_id", "1");
        // The "normal_viphonor" type is what makes the room show the body as a clickable danmu.
        StandInServer.roomNotice(live.chatRoomId(), "normal_viphonor", body);
        ViewGroup lane = room.findViewById(R.id.danmu);
        until(() -> lane.getChildCount() > 0);
        // The first child of the danmu lane is the notice just sent, since the lane was empty
        // before.
        lane.getChildAt(0).performClick();
        Intent page = shadowOf(room).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(SERVER.url() + "/webview/buyVip", ((WebTransportModel) page.getSerializableExtra("msgBanner")).url);
        // Marks the room as no longer live on the test server.
        live.live = false;
    }

    /** The view of the noble page's tier page at that position of its pager. */
    private static View tierPage(FragmentTransparentActivtiy noble, int position) {
        // Walks each top-level fragment's child fragments, because the tier pages live inside the
        // control fragment's pager.
        for (Fragment control : noble.getSupportFragmentManager().getFragments()) {
            for (Fragment page : control.getChildFragmentManager().getFragments()) {
                // Matches on the "position" argument rather than list order, since the fragment
                // manager's order need not follow the pager.
                if (page instanceof BuyVipNewFragment && page.getArguments().getInt("position") == position) {
                    return page.getView();
                }
            }
        }
        // Null when no tier page at that position has been created yet.
        return null;
    }
}
