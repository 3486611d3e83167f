/*
 * Drives account flows on Robolectric against the shared SERVER. A signed-in user's Me tab opens
 * the phone binding page, and settings rows lead to feedback and to closing the account. Logout
 * leads through StartActivity on to LoginActivity. Each test adds its own user, signs in and opens
 * the Me tab through signedInMeTab, then acts on pages that next() takes from the activity that
 * started them. The user-info singleton is state shared across tests, so the @After method logs
 * out after every test.
 */
package com.calrovel.live;

import static com.calrovel.live.ProfileTest.next;
import static com.calrovel.live.ProfileTest.openMeTab;
import static com.calrovel.live.ProfileTest.text;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.LoginActivity;
import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.customerservicemodule.CustomerserviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J19: phone binding from the Me tab; feedback, closing the account and logout from the settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final ApiServer SERVER = StandInServer.SERVER;
    /**
     * Built but not created here; openMeTab receives the controller, and main.get() is the
     * activity the Me tab's pages start from. JUnit makes a new instance per test, so each test
     * gets its own.
     */
    private final ActivityController<TabMenuActivity> main = Robolectric.buildActivity(TabMenuActivity.class);

    @After
    public void logout() {
        // Clears the user held by the singleton, so the next test starts logged out whatever this
        // one did.
        UserInfoManager.INSTANCE.onLogout();
    }

    private View signedInMeTab(ApiServer.User user) {
        StandInServer.signIn(user);
        return openMeTab(main, user.nickname);
    }

    private static void type(Activity page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    /** Opens the phone page from the Me tab and asks for a code for the number. */
    private FragmentTransparentActivtiy requestBindCode(View me, String phone) {
        me.findViewById(R.id.btn_phone).performClick();
        FragmentTransparentActivtiy page = next(main.get(), FragmentTransparentActivtiy.class);
        type(page, R.id.userId, phone);
        page.findViewById(R.id.strCode).performClick();
        // The code button turning disabled is taken as the sign the request was handled. Callers
        // read SERVER.lastSmsCode only after this returns.
        waitFor(() -> !page.findViewById(R.id.strCode).isEnabled());
        return page;
    }

    /** Taps the settings button of the Me tab and then the named row. */
    private FragmentMgrActivity settingsRow(View me, int row) {
        me.findViewById(R.id.setting).performClick();
        FragmentMgrActivity settings = next(main.get(), FragmentMgrActivity.class);
        settings.findViewById(row).performClick();
        return settings;
    }

    private static StartActivity logOut(FragmentMgrActivity settings) {
        settings.findViewById(R.id.LogOut).performClick();
        // Logout must finish the settings page and clear the login state before the start page is
        // taken from it.
        assertTrue(settings.isFinishing());
        assertFalse(UserInfoManager.INSTANCE.hasLogin());
        return next(settings, StartActivity.class);
    }

    @Test
    public void bindsAPhoneSendsFeedbackAndLogsOutToTheLoginScreen() {
        ApiServer.User user = SERVER.addUser("account1", "secret1", "Bea");
        View me = signedInMeTab(user);

        FragmentTransparentActivtiy phone = requestBindCode(me, "13900000011");
        type(phone, R.id.code, SERVER.lastSmsCode("13900000011"));
        phone.findViewById(R.id.btn_login).performClick();
        waitFor(phone::isFinishing);
        // The bound number must reach the server's user record, not only the screen.
        assertEquals("13900000011", user.cellphone);
        // Runs the main activity through pause and resume before waiting for the Me tab to show
        // the number.
        main.pause().resume();
        // The shown number is masked: 13900000011 keeps its first three and last four digits,
        // giving 139****0011.
        waitFor(() -> "139****0011".equals(text(me, R.id.strPhone)));

        FragmentMgrActivity settings = settingsRow(me, R.id.Feedback);
        FragmentMgrActivity feedback = next(settings, FragmentMgrActivity.class);
        type(feedback, R.id.editText, "bea@example.com");
        type(feedback, R.id.editSign, "More rooms please");
        // btnSend is an options menu item, not a view in the layout, so it is clicked through the
        // activity's shadow.
        shadowOf(feedback).clickMenuItem(R.id.btnSend);
        waitFor(feedback::isFinishing);
        // One feedback entry, with contact and message joined by a colon, as the user's feedback
        // list prints.
        assertEquals("[bea@example.com: More rooms please]", user.feedback.toString());

        StartActivity start = logOut(settings);
        assertTrue(main.get().isFinishing());
        // The start page goes on to the login page; only its recorded intent is checked, no
        // activity is built.
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongSmsCodeBindsNoPhone() {
        ApiServer.User user = SERVER.addUser("account2", "secret2", "Cai");
        FragmentTransparentActivtiy phone = requestBindCode(signedInMeTab(user), "13900000012");
        // Picks a code certain to differ from the one sent: if the sent code is 000000 it types
        // 111111, otherwise 000000.
        type(phone, R.id.code, SERVER.lastSmsCode("13900000012").equals("000000") ? "111111" : "000000");
        phone.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // An empty cellphone shows nothing was bound, and the page stays open for another try.
        assertEquals("", user.cellphone);
        assertFalse(phone.isFinishing());
    }

    @Test
    public void aClosedAccountCannotLogInAgain() {
        ApiServer.User user = SERVER.addUser("account3", "secret3", "Dov");
        FragmentMgrActivity settings = settingsRow(signedInMeTab(user), R.id.llDestroyNum);
        FragmentTransparentActivtiy close = next(settings, FragmentTransparentActivtiy.class);
        close.findViewById(R.id.tvLinkService).performClick();
        // After the tap, the customer-service manager's status names this user's uid.
        assertEquals("requested by " + user.uid, CustomerserviceManager.getInstance().getStatus());
        SERVER.closeAccount(user.uid);

        // Written with commit, which stores synchronously, so the flag is set before the login
        // page is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("cleannet", Context.MODE_PRIVATE)
                .edit().putBoolean("cleannetread", true).commit();
        LoginActivity login = next(logOut(settings), LoginActivity.class);
        type(login, R.id.userId, "account3");
        type(login, R.id.passWord, "secret3");
        login.findViewById(R.id.btn_login).performClick();
        // The closed account's credentials are refused with this toast, and no login is recorded.
        waitFor(() -> "请输入正确的账号!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfoManager.INSTANCE.hasLogin());
    }
}
