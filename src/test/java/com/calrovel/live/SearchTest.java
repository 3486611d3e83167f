/*
 * Drives search end to end under Robolectric against the shared ApiServer. A saved history entry
 * shows in the browse list when the page opens. An empty keyword is refused with a toast. A search
 * by id lists a user whose follow must survive a rebind, and a search by nickname lists a live
 * host whose avatar opens the viewer room. The helpers find rows by their shown nickname and press
 * the search button. waitFor idles the main looper until the server's replies have been posted
 * back.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovel.live.activity.SreachActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.server.ApiServer;
import com.calrovel.live.utils.SearchUtils;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J05: search users by nickname or id from the Home tab's search button, with the kept history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * UserInfoManager is a singleton that outlives each test, so the login from signIn is cleared
     * here and the next test starts signed out.
     */
    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    /** The row of the list that shows the text, once it does. */
    private static View row(SreachActivity page, int list, String text) {
        // Only rows the RecyclerView has bound and attached are scanned, so a row scrolled out of
        // view, or not bound yet, yields null and callers poll with waitFor.
        RecyclerView rows = page.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Every row is assumed to hold an R.id.nickname TextView; contentEquals compares the
            // CharSequence without converting it to a String.
            if (text.contentEquals(((TextView) row.findViewById(R.id.nickname)).getText())) {
                return row;
            }
        }
        return null;
    }

    /** The drawable that the follow button of the result row shows. */
    private static int followIcon(SreachActivity page, String nickname) {
        View row = row(page, R.id.rv_search_result, nickname);
        // A missing row gives 0, which equals no drawable id, so a waitFor on the icon keeps
        // polling. Otherwise Robolectric's shadow reports the resource id the drawable was loaded
        // from.
        return row == null ? 0 : shadowOf(((ImageView) row.findViewById(R.id.btnFollow)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The text must be set before the click, because the click reads the field.
     */
    private static void search(SreachActivity page, String keyword) {
        ((EditText) page.findViewById(R.id.et_search)).setText(keyword);
        page.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void searchByNameOrIdFollowsAndOpensALiveResult() {
        // Only the viewer gets an account to sign in with; the two found users are created with a
        // null account.
        ApiServer.User star = SERVER.addUser(null, "pw", "Findable Star");
        SERVER.startLive(star.uid, "On air");
        ApiServer.User quiet = SERVER.addUser(null, "pw", "Findable Quiet");
        ApiServer.User viewer = SERVER.addUser("searcher", "pw", "Searcher");
        signIn(viewer);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        // The history is saved before the search page is built, so the page finds the star's uid
        // when it first loads.
        SearchUtils.saveHistory(main, String.valueOf(star.uid));
        main.findViewById(R.id.btn_search).performClick();
        // Robolectric records the started Intent instead of launching it; building SreachActivity
        // from it keeps any extras that TabMenuActivity put in.
        Intent next = shadowOf(main).getNextStartedActivity();
        SreachActivity page = Robolectric.buildActivity(SreachActivity.class, next).setup().get();

        RecyclerView browsed = page.findViewById(R.id.rv_search_browse);
        // The history holds one entry, the star's uid, so the list settles at one row, with the
        // live badge shown because startLive ran.
        waitFor(() -> browsed.getChildCount() == 1);
        assertEquals("Findable Star", ((TextView) browsed.getChildAt(0).findViewById(R.id.tv_search_browse_name)).getText());
        assertEquals(View.VISIBLE, browsed.getChildAt(0).findViewById(R.id.tv_search_browse_live).getVisibility());

        search(page, "");
        waitFor(() -> "请输入昵称或ID".equals(ShadowToast.getTextOfLatestToast()));

        search(page, String.valueOf(quiet.uid));
        waitFor(() -> row(page, R.id.rv_search_result, "Findable Quiet") != null);
        row(page, R.id.rv_search_result, "Findable Quiet").findViewById(R.id.btnFollow).performClick();
        // Both the server's follow list and the icon are awaited, since the click's reply arrives
        // asynchronously.
        waitFor(() -> viewer.follows.contains(quiet.uid) && followIcon(page, "Findable Quiet") == R.drawable.search_followed_icon);
        // A rebind of the rows, as a scroll or a refresh of the list makes, still shows it followed.
        ((RecyclerView) page.findViewById(R.id.rv_search_result)).getAdapter().notifyDataSetChanged();
        // notifyDataSetChanged only marks the rows for rebinding, so the test waits for the row to
        // be bound again before reading its icon.
        waitFor(() -> row(page, R.id.rv_search_result, "Findable Quiet") != null);
        assertEquals(R.drawable.search_followed_icon, followIcon(page, "Findable Quiet"));

        // "Findable" matches both created nicknames, and while results show, the history section
        // must be GONE.
        search(page, "Findable");
        waitFor(() -> row(page, R.id.rv_search_result, "Findable Star") != null);
        assertEquals(View.GONE, page.findViewById(R.id.ll_search_history).getVisibility());
        row(page, R.id.rv_search_result, "Findable Star").findViewById(R.id.headImg).performClick();
        Intent room = shadowOf(page).getNextStartedActivity();
        assertEquals(ViewerLiveActivity.class.getName(), room.getComponent().getClassName());
        // The room receives the LiveModel under "chatRoomMsg", and its host must be the star, the
        // only one of the two who went live.
        assertEquals(String.valueOf(star.uid), ((LiveModel) room.getSerializableExtra("chatRoomMsg")).getHost().getUid());
    }
}
