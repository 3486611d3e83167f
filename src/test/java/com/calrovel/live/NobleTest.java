package com.calrovel.live;

import static com.calrovel.live.LevelsTest.text;
import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.server.ApiServer;
import com.calrovel.live.server.WalletApi;
import com.galmeto.base.helper.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J22: the noble page opened by the Me tab's btn_nobility; buying opens the server's purchase page
 * (billing, not rebuilt), and the rank is the user's only once the test itself pays the order.
 */
@RunWith(RobolectricTestRunner.class)
public class NobleTest {
    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    @Test
    public void buyingANobleRankOpensThePurchasePageAndOnlyPaymentGivesIt() {
        ApiServer.User user = SERVER.addUser("noble-user", "pw", "Noble");
        signIn(user);
        ActivityController<FragmentTransparentActivtiy> controller = Robolectric.buildActivity(FragmentTransparentActivtiy.class,
                new Intent().putExtra("FRAGMENTNAME", "NobilityControlFragment").putExtra("fragmentData", "0")).setup();
        FragmentTransparentActivtiy noble = controller.get();
        waitFor(() -> text(noble, R.id.btnBuyNob1).equals("开通"));
        assertTrue(text(noble, R.id.tv_gain_way_1).contains("开通金额: 30元/永久"));

        noble.findViewById(R.id.btnBuyNob1).performClick();
        Intent purchase = shadowOf(noble).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), purchase.getComponent().getClassName());
        WebTransportModel order = (WebTransportModel) purchase.getSerializableExtra("msgBanner");
        assertEquals(SERVER.url() + "/webview/buyVip", order.url);
        assertEquals("1", order.vipLevel);
        assertEquals("0", user.vip_level);

        WalletApi.pay(SERVER, user.uid, order.vipLevel);
        controller.pause().resume();
        waitFor(() -> text(noble, R.id.btnBuyNob1).equals("已开通"));
        assertEquals("300", user.coin);
    }
}
