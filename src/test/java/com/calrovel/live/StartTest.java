/*
 * Checks where StartActivity routes a user. It is built, must be finishing, and the activity it
 * started is read. With no saved login that is LoginActivity. With a login model stored in
 * UserInfoManager it is TabMenuActivity, which opens on a visible Home tab. logout resets the
 * singleton after each test.
 */
package com.calrovel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calrovel.live.activity.LoginActivity;
import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.fragment.HomeFragment;
import com.galmeto.base.bean.user.LoginModel;
import com.galmeto.base.helper.UserInfoManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01: the launcher routes to the login screen, or to the main screen when a login is saved. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    private Intent launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity only routes: it must already be finishing after setup.
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void withoutSavedLoginTheLauncherOpensLogin() {
        // Confirms that Robolectric built the manifest's App as the Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withSavedLoginTheLauncherOpensTheMainScreen() {
        // A minimal login with a user id, a token and user info is enough for StartActivity to
        // treat the user as logged in.
        UserInfoManager.INSTANCE.updateLoginModel(new Gson().fromJson(
                "{\"userid\":7,\"token\":\"t\",\"userinfo\":{\"uid\":7,\"nickname\":\"Saved\"}}", LoginModel.class));
        Intent next = launch();
        assertEquals(TabMenuActivity.class.getName(), next.getComponent().getClassName());
        // Built from the routed Intent, so TabMenuActivity sees the extras StartActivity gave it.
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class, next).setup().get();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.tab_content);
        assertTrue(page instanceof HomeFragment);
        assertTrue(page.isVisible());
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
    }
}
