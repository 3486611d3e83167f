/*
 * Drives the Me tab's wallet screens under Robolectric against the shared SERVER and checks both
 * the screens and the server's user record. Each test adds its own user, signs in, moves from page
 * to page by building each next activity from the intent the previous page started, and polls
 * asynchronous replies with waitFor before asserting.
 */
package com.calrovel.live;

import static com.calrovel.live.LevelsTest.page;
import static com.calrovel.live.LevelsTest.text;
import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.LoginActivity;
import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.fragment.FirstRechargeDialog;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.helper.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J21: the Me tab's profit page, exchanging starlight for coins, and withdrawing cash at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The signed-in user lives in the UserInfoManager singleton, so without this the next test
     * would start on this test's account.
     */
    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    /** Opens the profit page as the Me tab's iv_income does, then its exchange page, and taps the first offer. */
    private static FragmentTransparentActivtiy exchangeFirstOffer(ApiServer.User user) {
        signIn(user);
        FragmentTransparentActivtiy profit = page("MyProfitFragment", null);
        // Waits until the profit page shows the server's starlight, so the exchange button is
        // tapped only after the page has its data.
        waitFor(() -> text(profit, R.id.strShell).equals(user.shell));
        profit.findViewById(R.id.btnExchange).performClick();
        // getNextStartedActivity takes the intent btnExchange started; building an activity from
        // it opens the exchange page as the system would.
        FragmentTransparentActivtiy exchange = Robolectric.buildActivity(FragmentTransparentActivtiy.class,
                shadowOf(profit).getNextStartedActivity()).setup().get();
        ListView offers = exchange.findViewById(R.id.listView);
        waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getCount() > 0);
        // The first row is built straight from the adapter, not taken from the laid-out list, and
        // its own button is clicked; the wait above ensures a row exists.
        offers.getAdapter().getView(0, null, offers).findViewById(R.id.btnExchange).performClick();
        return exchange;
    }

    @Test
    public void starlightIsExchangedForCoins() {
        ApiServer.User anchor = SERVER.addUser("wallet-anchor", "pw", "Anchor");
        anchor.shell = "1000";
        // As the asserts expect, the first offer turns 100 starlight into 10 coins: 1000 becomes
        // 900 on the server, and the new coin count reaches the local user info too.
        FragmentTransparentActivtiy exchange = exchangeFirstOffer(anchor);
        waitFor(() -> text(exchange, R.id.strShell).contains("900"));
        assertEquals("900", anchor.shell);
        assertEquals("10", anchor.coin);
        assertEquals("10", UserInfoManager.INSTANCE.getUserInfo().getCoin());
    }

    @Test
    public void tooLittleStarlightGetsTheServersMessage() {
        ApiServer.User anchor = SERVER.addUser("wallet-poor", "pw", "Poor Anchor");
        anchor.shell = "50";
        // With 50 starlight the first offer is refused; the toast carries the server's reply, and
        // neither balance moves.
        exchangeFirstOffer(anchor);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("星光不足", ShadowToast.getTextOfLatestToast());
        assertEquals("50", anchor.shell);
        assertEquals("0", anchor.coin);
    }

    @Test
    public void aUserWhoNeverRechargedIsOfferedTheFirstRecharge() {
        SERVER.addUser("wallet-new", "pw", "Newcomer");
        RuntimeEnvironment.getApplication().getSharedPreferences("cleannet", Context.MODE_PRIVATE)
                .edit().putBoolean("cleannetread", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userId)).setText("wallet-new");
        ((EditText) login.findViewById(R.id.passWord)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        // Login is asynchronous; the wait ends once it has started its next activity, whose intent
        // then builds the tab screen.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_search).performClick();
        // Idling the main looper runs the queued fragment transaction, so the dialog can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof FirstRechargeDialog);

        // A restart (a new process, the flags unset) with the saved login offers it again.
        App.isRecharge = false;
        App.isLureRecharge = false;
        // StartActivity, with the saved login from above, starts the next screen itself; that
        // intent rebuilds the tab screen as a fresh launch would.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TabMenuActivity restarted = Robolectric.buildActivity(TabMenuActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        restarted.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(restarted.getSupportFragmentManager().findFragmentByTag("dialog") instanceof FirstRechargeDialog);
    }

    @Test
    public void cashIsWithdrawnAndRecorded() {
        ApiServer.User anchor = SERVER.addUser("wallet-cash", "pw", "Cash Anchor");
        anchor.shell = "5000";
        signIn(anchor);
        FragmentTransparentActivtiy profit = page("MyProfitFragment", null);
        waitFor(() -> text(profit, R.id.strShell).equals("5000"));
        // Worked numbers: 5000 starlight on the server; withdrawing 20 yuan leaves 3000 and shows
        // 30 yuan available, so 100 starlight per yuan as these asserts expect.
        profit.findViewById(R.id.btnConfirm).performClick();
        FragmentTransparentActivtiy withdraw = ProfileTest.next(profit, FragmentTransparentActivtiy.class);
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("20");
        ((EditText) withdraw.findViewById(R.id.et_account)).setText("cash@pay.example");
        ((EditText) withdraw.findViewById(R.id.et_name)).setText("Cash Anchor");
        withdraw.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> text(withdraw, R.id.tv_cash).equals("可提现金额: 30元"));
        assertEquals("3000", anchor.shell);

        withdraw.findViewById(R.id.tv_record).performClick();
        FragmentTransparentActivtiy records = ProfileTest.next(withdraw, FragmentTransparentActivtiy.class);
        // The first record row is the withdrawal just made, with its amount and the pending-review
        // status.
        waitFor(() -> LevelsTest.row(records, R.id.recyclerview, 0, R.id.tv_record_amount).equals("20元"));
        assertEquals("审核中", LevelsTest.row(records, R.id.recyclerview, 0, R.id.tv_record_status));
    }
}
