/*
 * Tests registration and password reset against SERVER by driving the RegisterFragment page that
 * the login screen's register and forget-password buttons open. Each case opens the page with
 * openFromLogin, asks for a code with requestCode, which takes the code the server recorded for
 * the phone, and submits with submit. Assertions then read the server's user records, the latest
 * toast and the screen started next. The @After step signs out so a registration's login doesn't
 * carry into the next test.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.LoginActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.fragment.RegisterFragment;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.helper.UserInfoManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J03: register and reset the password with an SMS code, from the login screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The same server object as StandInServer.SERVER, held under a short local name.
     */
    private static final ApiServer SERVER = StandInServer.SERVER;

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    /** Taps the login screen's button and opens the page it starts, as RegisterFragment. */
    private static FragmentTransparentActivtiy openFromLogin(int button) {
        // The login screen is built only so its button click records the activity it starts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        // Both buttons start FragmentTransparentActivtiy, and the check below requires
        // RegisterFragment in contentFrame for registering and for resetting alike.
        FragmentTransparentActivtiy host = Robolectric.buildActivity(FragmentTransparentActivtiy.class, page).setup().get();
        Fragment fragment = host.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        assertEquals(RegisterFragment.class, fragment.getClass());
        return host;
    }

    /** The screen of the app that the page started last, leaving out the system's permission requests. */
    private static String nextScreen(FragmentTransparentActivtiy page) {
        // Reads started intents in order and skips those with no component, such as permission
        // requests; each call consumes what it reads, so a later call sees only newer starts, and
        // null means none are left.
        for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    private static void fill(FragmentTransparentActivtiy page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    /** Asks for a code for the phone and waits until the stand-in has "sent" it. */
    private static String requestCode(FragmentTransparentActivtiy page, String phone) {
        fill(page, R.id.userId, phone);
        page.findViewById(R.id.strCode).performClick();
        // The code comes from the server's own record for this phone; the wait ends once it has
        // one.
        waitFor(() -> SERVER.lastSmsCode(phone) != null);
        return SERVER.lastSmsCode(phone);
    }

    private static void submit(FragmentTransparentActivtiy page, String password, String code) {
        fill(page, R.id.passWord, password);
        fill(page, R.id.code, code);
        page.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void registerWithTheSentCodeLogsInTheNewAccount() {
        FragmentTransparentActivtiy page = openFromLogin(R.id.btn_register);
        String code = requestCode(page, "13800000001");
        submit(page, "newpass1", code);
        // waitFor keeps calling nextScreen, draining intents, until one names TabMenuActivity.
        waitFor(() -> TabMenuActivity.class.getName().equals(nextScreen(page)));
        // The app's signed-in user must be the new account, so registering also logged the user
        // in.
        assertEquals(UserInfoManager.INSTANCE.getUserId(), SERVER.userByAccount("13800000001").uid);
        assertEquals("newpass1", SERVER.userByAccount("13800000001").password);
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndRegistersNobody() {
        FragmentTransparentActivtiy page = openFromLogin(R.id.btn_register);
        String code = requestCode(page, "13800000002");
        // Picks a code sure to be wrong: 000000, unless the sent code is 000000, then 111111.
        submit(page, "newpass1", code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SERVER.userByAccount("13800000002"));
        // No screen but permission requests was started, so the page did not move on.
        assertNull(nextScreen(page));
    }

    @Test
    public void resetReplacesThePassword() {
        ApiServer.User user = SERVER.addUser("13800000003", "oldpass1", "Reset");
        FragmentTransparentActivtiy page = openFromLogin(R.id.btn_forgetPwd);
        String code = requestCode(page, "13800000003");
        submit(page, "newpass2", code);
        // Waits for the success toast, read through the page's own string resource.
        waitFor(() -> page.getString(R.string.tips_modify_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass2", user.password);
        // Runs 1 second of fake time so anything the page posts after the toast, such as its
        // finish, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
    }
}
