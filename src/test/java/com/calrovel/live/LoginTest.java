/*
 * Drives the login screen against the test server and checks what each path leaves behind. It
 * covers the agreement preference, the saved login in UserInfoManager, the next started activity
 * and toasts. The agreement dialog comes from the first press of btn_login whenever the preference
 * "cleannetread" under "cleannet" is not true. A confirm stores true, so a second press actually
 * sends the login. Started activities are read from Robolectric's queue: peeking keeps an intent
 * for later checks, while taking one removes it so the next wait sees only newer starts.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.alrato.live.wxapi.WXEntryActivity;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.LoginActivity;
import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.fragment.UserAgreementFragment;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.helper.UserInfoManager;

import cn.sharesdk.wechat.utils.WXMediaMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J02: account login against the API stand-in, the agreement dialog, and QQ login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The test server shared through StandInServer; users added here are the accounts the screen
     * logs into.
     */
    private static final ApiServer SERVER = StandInServer.SERVER;

    /**
     * Clears the saved login after each test, so hasLogin() checks in later tests do not see an
     * earlier sign-in.
     */
    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    /**
     * setup() runs the activity through create, start and resume, so its views and listeners are
     * live before any click.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields on every call; the button style test relies on the screen reacting to each
     * change.
     */
    private static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.userId)).setText(account);
        ((EditText) login.findViewById(R.id.passWord)).setText(password);
    }

    /**
     * Idling the main looper lets the dialog's fragment transaction run; it returns null when the
     * press showed no dialog with the tag "dialog".
     */
    private static Fragment agreementDialog(LoginActivity login) {
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static String nextActivity(LoginActivity login) {
        // Peeking leaves the intent queued, so waitFor can poll this repeatedly and the assertion
        // after it still finds the same intent.
        Intent next = shadowOf(login).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Defaults to false, so a missing key and a stored decline read the same; the decline test
     * tells them apart with contains().
     */
    private static boolean agreementRead() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cleannet", Context.MODE_PRIVATE)
                .getBoolean("cleannetread", false);
    }

    @Test
    public void accountLoginAsksForTheAgreementThenReachesTheMainScreen() {
        ApiServer.User alice = SERVER.addUser("alice", "secret", "Alice");
        LoginActivity login = open();
        // The account is typed with spaces around it, yet the test still expects Alice's uid,
        // token and name after login.
        type(login, " alice ", "secret");

        // The first press only shows the dialog: no activity has been started yet.
        Fragment dialog = agreementDialog(login);
        assertNotNull(dialog);
        assertNull(nextActivity(login));
        dialog.getView().findViewById(R.id.btnConfirm).performClick();
        assertTrue(agreementRead());

        // With the agreement stored as read, this second press sends the login; the reply arrives
        // asynchronously, hence waitFor.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> nextActivity(login) != null);
        assertEquals(TabMenuActivity.class.getName(), nextActivity(login));
        assertTrue(login.isFinishing());
        assertTrue(UserInfoManager.INSTANCE.hasLogin());
        assertEquals(alice.uid, UserInfoManager.INSTANCE.getUserId());
        assertEquals(alice.token, UserInfoManager.INSTANCE.getToken());
        assertEquals("Alice", UserInfoManager.INSTANCE.getUserName());
    }

    @Test
    public void declinedAgreementIsStoredAndSendsNothing() {
        LoginActivity login = open();
        type(login, "bob", "pw");
        Fragment dialog = agreementDialog(login);
        dialog.getView().findViewById(R.id.btnCancel).performClick();
        assertFalse(agreementRead());
        // Cancel writes an explicit false rather than leaving the key absent.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("cleannet", Context.MODE_PRIVATE)
                .contains("cleannetread"));
        assertFalse(UserInfoManager.INSTANCE.hasLogin());
    }

    @Test
    public void agreementLinksOpenTheAgreementAndPrivacyPages() {
        LoginActivity login = open();
        TextView info = agreementDialog(login).getView().findViewById(R.id.tvUserInfo);
        ClickableSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(info);
        // Taking the intent removes it, so the call after the second link sees only the privacy
        // page's start.
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals("UserAgreementFragment", page.getStringExtra("FRAGMENTNAME"));
        // Building the host from that intent checks that the FRAGMENTNAME extra really puts
        // UserAgreementFragment in contentFrame.
        FragmentTransparentActivtiy host = Robolectric.buildActivity(FragmentTransparentActivtiy.class, page).setup().get();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof UserAgreementFragment);
        links[1].onClick(info);
        assertEquals("UserPrivateFragment", shadowOf(login).getNextStartedActivity().getStringExtra("FRAGMENTNAME"));
    }

    @Test
    public void serverMessagesAreShownAndNoLoginIsSaved() {
        SERVER.addUser("carol", "right", "Carol");
        // Marking the agreement read beforehand makes each press send the login directly; commit()
        // writes synchronously, before the screen is opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("cleannet", Context.MODE_PRIVATE)
                .edit().putBoolean("cleannetread", true).commit();
        LoginActivity login = open();

        type(login, "carol", "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // Without the reset, the wait below would pass at once on the first toast.
        ShadowToast.reset();
        type(login, "nobody", "x");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入正确的账号!", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity(login));
        assertFalse(UserInfoManager.INSTANCE.hasLogin());
    }

    @Test
    public void loginButtonStyleFollowsTheFields() {
        LoginActivity login = open();
        type(login, "dave", "");
        // With the password empty the button keeps the btn_click_bg_3eaafe background; once both
        // fields are filled it switches to btn_click_bg_red.
        assertEquals(R.drawable.btn_click_bg_3eaafe,
                shadowOf(login.findViewById(R.id.btn_login).getBackground()).getCreatedFromResId());
        type(login, "dave", "pw");
        assertEquals(R.drawable.btn_click_bg_red,
                shadowOf(login.findViewById(R.id.btn_login).getBackground()).getCreatedFromResId());
    }

    @Test
    public void qqAndWeChatLoginsCreateTheirThirdPartyAccounts() {
        LoginActivity login = open();
        // QQ login is pressed without confirming the agreement, and it still reaches
        // TabMenuActivity.
        login.findViewById(R.id.btn_login_qq).performClick();
        waitFor(() -> nextActivity(login) != null);
        assertEquals(TabMenuActivity.class.getName(), nextActivity(login));
        // The QQ id loses its first four characters before it is sent; a WeChat id is sent whole.
        ApiServer.User qqUser = SERVER.thirdPartyUser("qq", "box-QQ-user");
        assertNotNull(qqUser);
        assertEquals(qqUser.uid, UserInfoManager.INSTANCE.getUserId());
        shadowOf(login).getNextStartedActivity(); // the started screens are one queue for the app

        LoginActivity again = open();
        // The agreement is confirmed first here, before the WeChat button is pressed.
        agreementDialog(again).getView().findViewById(R.id.btnConfirm).performClick();
        again.findViewById(R.id.login_img_weixin_n).performClick();
        // This wait only works because the earlier TabMenuActivity intent was taken off the queue.
        waitFor(() -> nextActivity(again) != null);
        ApiServer.User weChatUser = SERVER.thirdPartyUser("weixin", "sandbox-Wechat-user");
        assertNotNull(weChatUser);
        assertEquals(weChatUser.uid, UserInfoManager.INSTANCE.getUserId());
    }

    @Test
    public void aWeChatRequestOpensTheApp() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // An empty message is enough for the entry screen to start StartActivity.
        entry.onGetMessageFromWXReq(new WXMediaMessage());
        assertEquals(StartActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
