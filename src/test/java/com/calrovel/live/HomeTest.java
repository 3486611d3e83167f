/*
 * Tests the main screen's Home pages against SERVER. Each test makes live hosts, signs a fresh
 * viewer in and opens the main screen through openHome. It then finds rows by their text, acts on
 * them, and waits for a started Intent, a dialog, a toast or server state. page takes fragments
 * from the sliding tab pager's adapter by index: 0 holds the followed hosts, 1 the hot list and 3
 * the page opened by a tab title. find searches the view tree depth first for a TextView with an
 * exact text. row scrolls a page's list in 120 px steps until that text shows, then climbs to its
 * list row.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.server.ApiServer;
import com.calrovel.live.utils.SearchUtils;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J04: the Home tab's live lists, entering a room from them, following, and the rooms that refuse entry. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by openHome; each test calls it before reading viewer or main.
     */
    private ApiServer.User viewer;
    private TabMenuActivity main;

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    private ApiServer.User live(String name) {
        // A null login name; rows are found by the display name, and the room's title is built
        // from it.
        ApiServer.User host = SERVER.addUser(null, "pw", name);
        SERVER.startLive(host.uid, name + "'s room");
        return host;
    }

    /** Signs a new viewer in and opens the main screen, whose Home tab shows the hot page. */
    private void openHome() {
        // nanoTime makes each test's viewer login unique on the SERVER all tests share.
        viewer = SERVER.addUser("viewer" + System.nanoTime(), "pw", "Viewer");
        signIn(viewer);
        main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
    }

    private Fragment page(int index) {
        ViewPager pager = main.findViewById(R.id.mAbSlidingTabView);
        // Tests call getView on the result, so this relies on getItem returning the fragment the
        // pager shows.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    static TextView find(View view, String text) {
        // contentEquals compares the text's characters, so styled text matches too; the first
        // match in depth-first order is returned, null if none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // For a view that is not a ViewGroup the loop condition fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row that shows the text, once the page's list has it, scrolling down to it as a person would. */
    static View row(Fragment page, String text) {
        View list = page.getView().findViewById(R.id.recyclerview);
        // Each poll that misses the text scrolls 120 px, so rows below the screen get bound; a
        // page with no recyclerview just waits.
        waitFor(() -> {
            if (find(page.getView(), text) != null) {
                return true;
            }
            if (list != null) {
                list.scrollBy(0, 120);
            }
            return false;
        });
        View view = find(page.getView(), text);
        // Climbs to the view whose parent is the RecyclerView, the row itself; the text must lie
        // inside a RecyclerView row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private Intent waitForStarted() {
        Intent[] started = new Intent[1];
        // The lambda stores the Intent in the array, since it cannot assign a local; polling stops
        // at the first recorded start.
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Scrolls the list back to its top and drags it down there. */
    private static void pullDown(View list) {
        ((RecyclerView) list).scrollToPosition(0);
        // Idles so the scroll to the top is applied before the drag begins.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Down at y 10, moves at 60, 140, 220 and 300, up at 300: a 290 px downward drag over 400
        // ms of event time.
        for (int y = 60; y <= 300; y += 80) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void hotRoomsRefreshAndATapEntersTheRoom() {
        live("HotHost");
        SERVER.addBanner("home", "", "Home event", "");
        SERVER.addBanner("live", "", "Live event", "");
        openHome();
        Fragment hot = page(1);
        row(hot, "HotHost");
        waitFor(() -> main.findViewById(R.id.ivHomeBanner).getVisibility() == View.VISIBLE
                && hot.getView().findViewById(R.id.ivBanner).getVisibility() == View.VISIBLE);
        ApiServer.User later = live("LaterHost");
        pullDown(hot.getView());
        // Lets a second of main-looper time pass so the refresh's delayed work ends before the new
        // row is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(hot, "LaterHost").performClick();
        Intent room = waitForStarted();
        assertEquals(ViewerLiveActivity.class.getName(), room.getComponent().getClassName());
        // The room Intent carries the tapped host as chatRoomMsg and the list as roomList; both
        // started hosts make at least 2 entries.
        assertEquals(String.valueOf(later.uid), ((LiveModel) room.getSerializableExtra("chatRoomMsg")).getHost().getUid());
        assertTrue(room.getParcelableArrayListExtra("roomList").size() >= 2);
        // Entering a room puts its host uid first in the search history.
        assertEquals(String.valueOf(later.uid), SearchUtils.readHistory(main).get(0));
    }

    @Test
    public void theFoundTabListsTheServersEntries() {
        SERVER.addBanner("found", "", "Found event", "");
        openHome();
        main.findViewById(R.id.tab_found).performClick();
        StandInServer.until(() -> find(main.findViewById(R.id.tab_content), "Found event") != null);
    }

    @Test
    public void followingARecommendedHostShowsItAmongTheFollowedLiveHosts() {
        ApiServer.User host = live("FollowMe");
        openHome();
        Fragment follow = page(0);
        row(follow, "FollowMe").findViewById(R.id.iv_corn_follow).performClick();
        waitFor(() -> viewer.follows.contains(host.uid));
        // The followed page's header must then report one followed host live.
        waitFor(() -> find(follow.getView(), "- 您关注的主播有1个在直播 -") != null);
        assertTrue(find(follow.getView().findViewById(R.id.header_recyclerview), "FollowMe") != null);
    }

    @Test
    public void aRoomThatBlacklistedTheUserRefusesEntry() {
        ApiServer.User host = live("Strict");
        openHome();
        // Added after openHome, which creates the viewer whose uid the room refuses.
        SERVER.room(host.uid).blacklist.add(viewer.uid);
        // Location permissions are granted before that page is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        find(main.findViewById(R.id.tab_pages), "附近").performClick();
        row(page(3), "Strict").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(dialog, "禁止进入") != null);
        assertTrue(find(dialog, "您已经被该房间列入黑名单了!") != null);
        // A refused room starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPasswordRoomTellsAWrongPasswordAndOpensWithTheRightOne() {
        ApiServer.User host = live("Locked");
        // Set before the viewer opens Home, so the room already has a password when its row is
        // tapped.
        SERVER.room(host.uid).password = "2468";
        openHome();
        Fragment hot = page(1);
        row(hot, "Locked").performClick();
        // The unlock dialog is a DialogFragment tagged "dialog" in the hot page's child fragment
        // manager.
        waitFor(() -> hot.getChildFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment unlock = (DialogFragment) hot.getChildFragmentManager().findFragmentByTag("dialog");
        EditText password = unlock.getDialog().findViewById(R.id.tv_import_deblocking_psd);
        password.setText("1357");
        unlock.getDialog().findViewById(R.id.btn_affirm_deblocking).performClick();
        waitFor(() -> "房间密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password starts nothing and leaves the same dialog open for the second try.
        assertNull(shadowOf(main).getNextStartedActivity());
        password.setText("2468");
        unlock.getDialog().findViewById(R.id.btn_affirm_deblocking).performClick();
        assertEquals(String.valueOf(host.uid), ((LiveModel) waitForStarted().getSerializableExtra("chatRoomMsg")).getHost().getUid());
    }
}
