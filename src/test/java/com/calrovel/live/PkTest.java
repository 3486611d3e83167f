/*
 * Tests PK between two live hosts from the host's room under Robolectric. The host's side runs in
 * the app: openPkPanel makes the other host live, signs the host in, starts a live room and opens
 * the PK panel, and inviteFromTheRoom then invites the other host from the list. The test plays
 * the other host itself: post sends its HTTP calls to SERVER, and sendAs sends its IM commands to
 * the host. C2C text messages seen by the IM listener are parsed into commands, and tests poll
 * that list by userAction. clock advances the main looper a second at a time, so countdowns,
 * results and timeouts can be reached.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.fragment.pklive.PKFragment;
import com.calrovel.live.fragment.pklive.PKListFragment;
import com.calrovel.live.fragment.pklive.PkMatchingFragment;
import com.calrovel.live.fragment.pklive.PkPatternSelectFragment;
import com.calrovel.live.fragment.pklive.PkRecordFragment;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.helper.UserInfoManager;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** J13: a live host invites or matches another live host to a PK, which the other accepts or refuses. */
@RunWith(RobolectricTestRunner.class)
public class PkTest {
    /**
     * Per-instance, so each test starts with an empty list; the listener added in openPkPanel
     * appends to it, and the waits read it.
     */
    private final List<JSONObject> commands = new ArrayList<>();

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    @Test
    public void hostsPkAndTheScoresFollowTheGifts() throws Exception {
        ApiServer.User other = SERVER.addUser("pkOther", "pw", "PkOther");
        ApiServer.User host = SERVER.addUser("pkHost", "pw", "PkHost");
        // Returns once an invite has gone out, seen as a captured command with userAction 1010.
        NewRoomActivity room = inviteFromTheRoom(host, other);

        // Acceptance as the other host with type optional; the PK view is up once a PKFragment has
        // a view.
        accept(other, host, "optional");
        until(() -> pkFragment(room) != null && pkFragment(room).getView() != null);
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_pk_video).getVisibility());

        ApiServer.User fan = SERVER.addUser("pkFan", "pw", "PkFan");
        SERVER.user(fan.uid).coin = "1000";
        // A fan with 1000 coins gives 120 to the host and 30 to the other, and the two score views
        // must show exactly those totals.
        SERVER.gift(fan.uid, host.uid, 120);
        SERVER.gift(fan.uid, other.uid, 30);
        until(() -> "120".equals(text(pkFragment(room), R.id.tv_self_anchor))
                && "30".equals(text(pkFragment(room), R.id.tv_other_anchor)));
    }

    @Test
    public void aRefusedPkShowsTheAnswer() throws Exception {
        ApiServer.User other = SERVER.addUser("pkOther2", "pw", "PkOther2");
        ApiServer.User host = SERVER.addUser("pkHost2", "pw", "PkHost2");
        NewRoomActivity room = inviteFromTheRoom(host, other);

        // The other host refuses at SERVER with action 3, then sends command 1013 with the message
        // to the host. The app shows the message in a dialog, which is found by the text collected
        // from the dialog's whole view tree.
        post("/pk/respond", other, "pkId", String.valueOf(host.uid), "action", "3");
        sendAs(other, host, 1013, new JSONObject().put("uid", String.valueOf(other.uid))
                .put("message", "主播拒绝了你的pk请求").toString());
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("主播拒绝了你的pk请求"));
        // No PK view opens after a refusal, and a fresh request to the other host gets a reply
        // containing "215".
        assertTrue(pkFragment(room) == null);
        assertTrue(post("/pk/request", host, "targetUid", String.valueOf(other.uid), "type", "0").contains("\"215\""));
    }

    @Test
    public void anUnansweredPkRequestTimesOut() throws Exception {
        ApiServer.User other = SERVER.addUser("pkOther4", "pw", "PkOther4");
        ApiServer.User host = SERVER.addUser("pkHost4", "pw", "PkHost4");
        NewRoomActivity room = inviteFromTheRoom(host, other);
        // ll_pk_down stays visible while the invite waits for an answer.
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_pk_down).getVisibility());

        // Thirty one-second steps of the main-looper clock run the invite's countdown out.
        clock(30);
        // the wait ends: the bar goes, the stand-in drops the request and the other host is told (1015)
        until(() -> room.findViewById(R.id.ll_pk_down).getVisibility() == View.GONE
                && commands.stream().anyMatch(c -> c.optInt("userAction") == 1015));
        // A late accept of the same request gets a reply containing "216".
        assertTrue(post("/pk/respond", other, "pkId", String.valueOf(host.uid), "action", "1").contains("\"216\""));
    }

    @Test
    public void matchedHostsPkTillTheTimeIsUpAndTheRecordListsIt() throws Exception {
        ApiServer.User other = SERVER.addUser("pkMatch", "pw", "PkMatch");
        ApiServer.User host = SERVER.addUser("pkHost3", "pw", "PkHost3");
        // Only the panel is opened here; the other host is put into matching at SERVER before the
        // host taps match.
        NewRoomActivity room = openPkPanel(host, other);
        post("/pk/match", other);
        find(room.getSupportFragmentManager(), PkPatternSelectFragment.class).getView().findViewById(R.id.ivPkModelMatch).performClick();
        // The match request shows up as a 1010 command whose param contains "match"; the
        // acceptance then uses type match, and the matching page must be gone once the PK view is
        // up.
        until(() -> commands.stream().anyMatch(c -> c.optInt("userAction") == 1010 && c.optString("param").contains("\"match\"")));
        accept(other, host, "match");
        until(() -> pkFragment(room) != null && pkFragment(room).getView() != null
                && find(room.getSupportFragmentManager(), PkMatchingFragment.class) == null);
        ApiServer.User fan = SERVER.addUser("pkFan3", "pw", "PkFan3");
        SERVER.user(fan.uid).coin = "1000";
        // Only the host gets gifts (50), so the host's side should be the winner when the result
        // shows.
        SERVER.gift(fan.uid, host.uid, 50);

        // Waits until the timer text appears, so the clock below advances a countdown that has
        // already started.
        until(() -> !text(pkFragment(room), R.id.tv_pk_totel_time).isEmpty());
        // Three hundred seconds end the scoring part; the host's result icon must then show the
        // win drawable, checked by the resource it was created from.
        clock(300);
        until(() -> pkFragment(room).getView().findViewById(R.id.ivMyselfResultIcon).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.pk_icon_result_win, shadowOf(pkFragment(room).getView().findViewById(R.id.ivMyselfResultIcon).getBackground()).getCreatedFromResId());
        // After the result, the timer shows a value starting "02:", and 180 more seconds end the
        // PK, which removes the PKFragment.
        until(() -> text(pkFragment(room), R.id.tv_pk_totel_time).startsWith("02:"));
        clock(180);
        until(() -> pkFragment(room) == null);

        // Reopens the panel and its record page: one won PK must give a 100% win rate, and the
        // first row must name the opponent PkMatch.
        room.findViewById(R.id.btnLivePk).performClick();
        until(() -> find(room.getSupportFragmentManager(), PkPatternSelectFragment.class) != null);
        find(room.getSupportFragmentManager(), PkPatternSelectFragment.class).getView().findViewById(R.id.ivPkRecord).performClick();
        until(() -> find(room.getSupportFragmentManager(), PkRecordFragment.class) != null
                && "100%".equals(text(find(room.getSupportFragmentManager(), PkRecordFragment.class), R.id.tvPkWinRate)));
        RecyclerView rows = find(room.getSupportFragmentManager(), PkRecordFragment.class).getView().findViewById(R.id.rvPkRecord);
        // Measuring and laying out with fixed bounds makes the RecyclerView create its rows, so
        // getChildAt(0) returns a bound row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("PkMatch", ((TextView) rows.getChildAt(0).findViewById(R.id.tvPkName)).getText().toString());
    }

    /** Lets the room's clock run, a second at a time as its countdowns tick. */
    private static void clock(int seconds) {
        // Advances the clock by exactly seconds one-second steps in total; zero or a negative
        // count advances nothing.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The other host accepts at the stand-in and tells the host over IM, as its app does. */
    private static void accept(ApiServer.User other, ApiServer.User host, String type) throws IOException, JSONException {
        // The reply's data.timeout is passed on as pkEndTime; getJSONObject or getString throws
        // JSONException when the reply lacks them, which fails the test.
        JSONObject reply = new JSONObject(post("/pk/respond", other, "pkId", String.valueOf(host.uid), "action", "1"));
        // The IM payload carries the accepting host's uid, the type (optional or match), a message
        // and a stream URL built from that host's uid.
        JSONObject accept = new JSONObject().put("uid", String.valueOf(other.uid)).put("type", type)
                .put("message", "主播接受了你的pk请求").put("pkEndTime", reply.getJSONObject("data").getString("timeout"))
                .put("accelerateUrl", "rtmp://127.0.0.1/live/" + other.uid);
        // Sent as command 1012 from the other host to the host.
        sendAs(other, host, 1012, accept.toString());
    }

    /** The host goes live, opens PK from the room's menu, picks the other live host from the list and invites. */
    private NewRoomActivity inviteFromTheRoom(ApiServer.User host, ApiServer.User other) throws IOException {
        NewRoomActivity room = openPkPanel(host, other);
        // ivPkModelSelect opens the page that lists live hosts.
        find(room.getSupportFragmentManager(), PkPatternSelectFragment.class).getView().findViewById(R.id.ivPkModelSelect).performClick();
        // Waits until the list fragment has a view and its adapter holds at least one row.
        until(() -> {
            PKListFragment list = find(room.getSupportFragmentManager(), PKListFragment.class);
            return list != null && list.getView() != null
                    && ((RecyclerView) list.getView().findViewById(R.id.pk_recyclerview)).getAdapter().getItemCount() > 0;
        });
        RecyclerView rows = find(room.getSupportFragmentManager(), PKListFragment.class).getView().findViewById(R.id.pk_recyclerview);
        // Lays out the list so its rows exist as children, then clicks request on the row whose
        // tv_user_id equals the other host's uid; if no row matches, nothing is clicked and no
        // invite is sent.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (String.valueOf(other.uid).equals(((TextView) row.findViewById(R.id.tv_user_id)).getText().toString())) {
                row.findViewById(R.id.tv_request_pk).performClick();
            }
        }
        // The invite counts as sent once a 1010 command is captured.
        until(() -> commands.stream().anyMatch(c -> c.optInt("userAction") == 1010));
        return room;
    }

    /** The other host is live; the host goes live and opens PK from the room's menu. */
    private NewRoomActivity openPkPanel(ApiServer.User host, ApiServer.User other) throws IOException {
        // The other host logs in at SERVER over HTTP, as its own app would, and goes live so it
        // can appear in the host's PK list.
        post("/user/login", other, "account", other.account, "password", other.password);
        SERVER.startLive(other.uid, "Other room");
        signIn(host);
        // The IM session is logged in as the host before the listener is added; sendAs switches to
        // the sender and back.
        TIMManager.getInstance().login(String.valueOf(host.uid), "", null);
        TIMManager.getInstance().addMessageListener(msgs -> {
            for (TIMMessage msg : msgs) {
                // Only C2C messages whose first element is text are kept, and text that is not
                // JSON is dropped.
                if (msg.getConversation().getType() == TIMConversationType.C2C && msg.getElement(0) instanceof TIMTextElem) {
                    try {
                        commands.add(new JSONObject(((TIMTextElem) msg.getElement(0)).getText()));
                    } catch (JSONException ignored) {
                    }
                }
            }
            // Returning false leaves the messages unclaimed, so other listeners still receive
            // them.
            return false;
        });
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        // The start-live tab launches the room, and that intent is taken from the main screen's
        // shadow to build NewRoomActivity.
        main.findViewById(R.id.tab_start_live).performClick();
        // the room's rank badge flips for ever: frames come only as the test's clock goes on
        ShadowChoreographer.setPaused(true);
        NewRoomActivity room = Robolectric.buildActivity(NewRoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs 100 ms of main-looper time, so work posted on create runs before the test polls for
        // the startLive button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> room.findViewById(R.id.startLive) != null && room.findViewById(R.id.startLive).isShown());
        // The live start must finish (isRoomOpened) before the PK button is looked up and clicked.
        room.findViewById(R.id.startLive).performClick();
        until(() -> room.isRoomOpened && room.findViewById(R.id.btnLivePk) != null);
        room.findViewById(R.id.btnLivePk).performClick();
        until(() -> find(room.getSupportFragmentManager(), PkPatternSelectFragment.class) != null);
        return room;
    }

    /** Sends a PK command to the host over IM as the other host, as its app would. */
    static void sendAs(ApiServer.User from, ApiServer.User to, int action, String param) throws JSONException {
        // Logs the IM session in as the sender so the message goes out from that user, then logs
        // back in as the recipient, so later listener callbacks are for the recipient.
        TIMManager.getInstance().login(String.valueOf(from.uid), "", null);
        TIMTextElem elem = new TIMTextElem();
        // The envelope holds userAction, userId and param, and param is itself a JSON string.
        elem.setText(new JSONObject().put("userAction", action).put("userId", String.valueOf(from.uid)).put("param", param).toString());
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(to.uid)).sendMessage(msg, null);
        TIMManager.getInstance().login(String.valueOf(to.uid), "", null);
    }

    /** A request of the other host's app, with its login token. */
    static String post(String path, ApiServer.User user, String... fields) throws IOException {
        // uid is always sent; token is sent only when the user has one.
        FormBody.Builder form = new FormBody.Builder().add("uid", String.valueOf(user.uid));
        if (user.token != null) {
            form.add("token", user.token);
        }
        // fields are read as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // Blocks for the reply and returns its body text; an HTTP error status does not throw
        // here, so callers inspect the text.
        return new OkHttpClient().newCall(new Request.Builder().url(SERVER.url() + path).post(form.build()).build())
                .execute().body().string();
    }

    private static PKFragment pkFragment(NewRoomActivity room) {
        return find(room.getSupportFragmentManager(), PKFragment.class);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth-first search: a fragment of the wanted type is returned before its children are
        // searched, and null is returned when nothing matches.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // Child managers are searched only for added fragments.
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static String texts(View view) {
        // Joins the text of every TextView in the tree, depth-first and with no separator, so
        // contains checks see each label's text whole.
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
