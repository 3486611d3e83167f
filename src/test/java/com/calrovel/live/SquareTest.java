/*
 * Drives the Square tab against the shared ApiServer. Three hosts go live, the viewer signs in,
 * and one host's post is liked, its host followed, a picture opened, and the post reported. Each
 * effect is checked on the server's records and on screen. row finds a post among the bound rows
 * by anchor name. tap sends a down and an up touch event through the window's decor view, so the
 * views' own touch handling runs rather than only performClick. The @Config qualifiers give a
 * 1000dp tall screen, as the class comment says.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.application.App;
import com.calrovel.live.server.ApiServer;
import com.calrovel.square.fragment.square.PictureShowDialogComp;
import com.calrovel.square.fragment.square.SquareFragmentComp;
import com.galmeto.base.helper.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J06: the Square tab lists the live anchors' posts; a like, a follow, a picture and a report. The
 * screen is tall enough that a post with nine pictures shows whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SquareTest {

    /**
     * Clears the singleton login so a later test does not start signed in.
     */
    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    /**
     * Returns null until the fragment's adapter has bound a row with that anchor name, and for
     * rows not attached; callers poll it.
     */
    private static View row(SquareFragmentComp square, String anchor) {
        RecyclerView list = square.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (anchor.equals(((TextView) row.findViewById(R.id.tv_anchorName)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** A finger's tap on the view, through the window as the screen delivers it. */
    private static void tap(TabMenuActivity main, View view) {
        // The tap lands on the view's centre in screen coordinates; for a view at (40, 300) sized
        // 100 by 60, x is 90 and y is 330.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time, and the up comes 50 ms later with meta state 0.
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A condition that is already true idles the main looper once, so handlers posted by the
        // touch run before the caller asserts.
        waitFor(() -> true);
    }

    @Test
    public void squareTabShowsPostsToLikeFollowViewAndReport() {
        ApiServer.User me = SERVER.addUser("square-viewer", "pw", "Viewer");
        ApiServer.User[] hosts = new ApiServer.User[3];
        for (int i = 0; i < hosts.length; i++) {
            hosts[i] = SERVER.addUser("square-host" + i, "pw", "SquareHost" + i);
            // Watch counts fall with the index: 1000, 999 and 998.
            SERVER.startLive(hosts[i].uid, "live").watchCount = 1000 - i;
        }
        ApiServer.User host = hosts[2];
        signIn(me);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        main.findViewById(R.id.tab_square).performClick();
        // The Square page is taken as the second fragment of TabMenuActivity, and
        // SquareFragmentComp as the first child of that page; both must exist before the casts
        // below.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 1
                && main.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().getFragments().size() > 0);
        SquareFragmentComp square = (SquareFragmentComp) main.getSupportFragmentManager().getFragments().get(1)
                .getChildFragmentManager().getFragments().get(0);
        waitFor(() -> row(square, "SquareHost2") != null);
        View post = row(square, "SquareHost2");
        assertFalse(((TextView) post.findViewById(R.id.tv_content)).getText().toString().isEmpty());
        assertFalse(((TextView) post.findViewById(R.id.tv_pushTime)).getText().toString().isEmpty());
        // The like count is shown with a trailing space, so "0 " means no likes.
        assertEquals("0 ", ((TextView) post.findViewById(R.id.tx_clickLoveNum)).getText().toString());

        tap(main, post.findViewById(R.id.img_heart));
        // The row is looked up again because the like may rebind it; tap's single idle is enough
        // for the count to read "1 ".
        assertEquals("1 ", ((TextView) row(square, "SquareHost2").findViewById(R.id.tx_clickLoveNum)).getText().toString());

        tap(main, row(square, "SquareHost2").findViewById(R.id.tv_isFollow));
        waitFor(() -> me.follows.contains(host.uid));

        RecyclerView pictures = row(square, "SquareHost2").findViewById(R.id.recycleview_piclist);
        assertTrue(pictures.getChildCount() > 0);
        tap(main, pictures.getChildAt(0));
        // The picture dialog is found by the empty tag, and its pager must page through every
        // picture of the post.
        PictureShowDialogComp shown = (PictureShowDialogComp) square.getFragmentManager().findFragmentByTag("");
        ViewPager pager = shown.getView().findViewById(R.id.showPicturecomp);
        assertEquals(pictures.getAdapter().getItemCount(), pager.getAdapter().getCount());
        shown.dismiss();

        // The report reasons load into App.listReport asynchronously, and the report dialog lists
        // them, so the test waits until there are some.
        waitFor(() -> !App.listReport.isEmpty());
        tap(main, row(square, "SquareHost2").findViewById(R.id.tv_report));
        ListView reasons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Choosing position 1 reports with the second reason. The server records that reason for
        // the host and blacklists the host for the viewer, and the post then drops out of the
        // list.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        waitFor(() -> row(square, "SquareHost2") == null);
        assertEquals(App.listReport.get(1), host.reports.get(0));
        assertTrue(me.blacklist.contains(host.uid));
        assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast());
    }
}
