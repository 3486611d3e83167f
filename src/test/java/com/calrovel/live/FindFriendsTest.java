/*
 * Tests the Find friends card stack on Robolectric against the shared SERVER. liveHost adds a user
 * and starts a room with a set watcher count, keeping each room so @After can end it. Each test
 * signs in a viewer, opens the tab through openCards and reads the top card's name. Touches are
 * raw MotionEvents dispatched to the list or a card: a left drag passes a card, and a tap opens
 * its room.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.fragment.findFriendFragment.FindFriendFragment;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J07: the Find friends tab deals live hosts as cards to like, pass, blacklist or open. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {

    /**
     * Rooms this instance started. SERVER outlives the test, so they are ended afterwards to keep
     * them out of other tests' live lists.
     */
    private final List<ApiServer.Room> rooms = new ArrayList<>();

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
        rooms.forEach(room -> room.live = false);
    }

    private ApiServer.User liveHost(String name, int watchers) {
        ApiServer.User host = SERVER.addUser(name, "pw", name);
        rooms.add(SERVER.startLive(host.uid, name + "'s room"));
        // The room just added is the last in the list; its watcher count is set after startLive.
        rooms.get(rooms.size() - 1).watchCount = watchers;
        return host;
    }

    private static RecyclerView openCards(TabMenuActivity main) {
        main.findViewById(R.id.tab_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = main.findViewById(R.id.ry_findfriend);
        // Waits for adapter items and for attached children too, since topName reads a child view.
        waitFor(() -> cards.getAdapter().getItemCount() > 0 && cards.getChildCount() > 0);
        return cards;
    }

    /** The name on the card on top of the stack (the last child drawn). */
    private static String topName(RecyclerView cards) {
        return ((TextView) cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.tv_friendName)).getText().toString();
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are both now, y is fixed at 50 and the meta state is 0. The
        // event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 50, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void cardsAreLikedSwipedAndOpened() {
        ApiServer.User first = liveHost("Ann7", 900);
        ApiServer.User second = liveHost("Bea7", 800);
        ApiServer.User viewer = SERVER.addUser("viewer7", "pw", "Viewer7");
        signIn(viewer);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        RecyclerView cards = openCards(main);
        // Ann7 with 900 watchers is expected above Bea7 with 800.
        assertEquals("Ann7", topName(cards));

        main.findViewById(R.id.img_heart).performClick();
        // The heart makes the viewer follow the top host on the server.
        waitFor(() -> SERVER.user(viewer.uid).follows.contains(first.uid));

        // A swipe to the left passes the top card.
        View top = cards.getChildAt(cards.getChildCount() - 1);
        touch(cards, MotionEvent.ACTION_DOWN, 150);
        // Moves through x = 140, 100 and on down to -260, eleven steps of 40, then lifts at -300,
        // far left of the start at 150.
        for (int x = 140; x > -300; x -= 40) {
            touch(cards, MotionEvent.ACTION_MOVE, x);
        }
        touch(cards, MotionEvent.ACTION_UP, -300);
        // One second of looper time lets delayed work from the swipe run before the new top card
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Bea7", topName(cards));

        // A tap on the live card opens its room with the dealt rooms to swipe through.
        top = cards.getChildAt(cards.getChildCount() - 1);
        touch(top, MotionEvent.ACTION_DOWN, 100);
        // Down and up at the same x, with no move between them, make a tap on the card.
        touch(top, MotionEvent.ACTION_UP, 100);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(NewRoomActivity.class.getName(), room.getComponent().getClassName());
        // The room intent carries the tapped card's LiveModel, whose host must be the second host.
        assertEquals(String.valueOf(second.uid), ((LiveModel) room.getParcelableExtra("chatRoomMsg")).getHost().getUid());
    }

    @Test
    public void anEmptyFirstPageIsNotAskedForAgain() throws InterruptedException {
        // No room is live: every other case ends its rooms.
        signIn(SERVER.addUser("viewer7c", "pw", "Viewer7c"));
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        // The counter is created if /live/list was never asked yet; before is the baseline for
        // this test's calls.
        AtomicInteger asked = SERVER.asked.computeIfAbsent("/live/list", p -> new AtomicInteger());
        int before = asked.get();
        main.findViewById(R.id.tab_find).performClick();
        waitFor(() -> asked.get() > before);
        // About one second of idling and sleeping lets background replies return and any repeat
        // request be made.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.ry_findfriend)).getAdapter().getItemCount());
        // At most two calls beyond the baseline are allowed for an empty first page.
        assertTrue("asked " + (asked.get() - before) + " times", asked.get() - before <= 2);
    }

    @Test
    public void aBlacklistedHostIsNotDealtAgain() {
        liveHost("Cid7", 1000);
        liveHost("Dan7", 10);
        ApiServer.User viewer = SERVER.addUser("viewer7b", "pw", "Viewer7b");
        signIn(viewer);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        RecyclerView cards = openCards(main);
        assertEquals("Cid7", topName(cards));
        main.findViewById(R.id.img_black).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FindFriendFragment page = (FindFriendFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab_content);
        ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("")).getDialog().findViewById(R.id.tv_timeout_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Dan7", topName(cards));

        RecyclerView dealt = openCards(Robolectric.buildActivity(TabMenuActivity.class).setup().get());
        // A fresh main activity deals the stack again, still without Cid7 though it has more
        // watchers.
        assertEquals("Dan7", topName(dealt));
    }
}
