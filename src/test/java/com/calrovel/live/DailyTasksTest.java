/*
 * Checks daily tasks and the daily sign-in on Robolectric against the shared SERVER. Two task
 * tests enter a live room from the main screen's home list and open the tasks dialog from the
 * room's bottom bar, where a task row is found by its description. The other task test shows that
 * dialog in a bare host activity. The sign-in tests show the attendance dialog with seven rewards
 * and tap its button. Callbacks from both dialogs are recorded in told, and @After logs out of
 * both the app and IM.
 */
package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.until;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.application.App;
import com.calrovel.live.fragment.DailyAttendanceNewFragmentDialog;
import com.calrovel.live.fragment.DailyTasksFragment;
import com.calrovel.live.fragment.newChatRoom.RoomBottomMenuFragment;
import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.server.ApiServer;
import com.calrovel.live.server.TaskApi;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J23: the room's daily tasks dialog claims a finished task, a share's once WeChat is bound; the sign-in dialog signs in once a day. */
@RunWith(RobolectricTestRunner.class)
public class DailyTasksTest {
    /**
     * Events from the listeners under test, in order: the task listener adds reset or ready, and
     * the attendance listener adds the value it is handed. JUnit makes a new instance per test, so
     * each test starts with an empty list.
     */
    private final List<String> told = new ArrayList<>();

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
        // and out of IM, as the settings' logout does: the next user's room logs in as that user
        TCLoginMgr.getInstance().logout();
    }

    private static FragmentActivity host() {
        // A plain activity set up only to lend its fragment manager for showing dialogs.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void aFinishedTaskIsListedAndItsRewardClaimed() {
        ApiServer.User viewer = SERVER.addUser("tasks-viewer", "pw", "Viewer");
        signIn(viewer);
        // The same 11 * 60 = 660 goes both to the server's task record and to the app's static
        // watch counter.
        TaskApi.watched(SERVER, viewer.uid, 11 * 60);
        App.roomalrWatchTime = 11 * 60;
        DailyTasksFragment tasks = new DailyTasksFragment();
        tasks.setNewTaskListener(new RoomBottomMenuFragment.OnNewTaskListener() {
            public void onTaskReset() {
                told.add("reset");
            }

            public void onTaskReady() {
                told.add("ready");
            }

            public void onTaskClaimed() {
            }
        });
        tasks.show(host().getSupportFragmentManager(), "DailyTasksFragment");
        waitFor(() -> tasks.getView() != null);
        RecyclerView list = tasks.getView().findViewById(R.id.listview1);
        waitFor(() -> list.getAdapter().getItemCount() >= 5);
        // The holder for position 1 is created and bound by hand, so the row can be read and
        // tapped without laying out the list.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(first, 1);
        TextView claim = first.itemView.findViewById(R.id.tv_task_draw);
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        waitFor(() -> "10".equals(viewer.coin));
        // The reward must reach both the server's record and the locally cached user info.
        waitFor(() -> "10".equals(UserInfoManager.INSTANCE.getUserInfo().getCoin()));
        tasks.dismiss();
        waitFor(() -> !told.isEmpty());
        // Dismissing after the claim tells the listener reset only; no ready arrives.
        assertEquals(Arrays.asList("reset"), told);
    }

    /** The host's room, entered from the main screen's home list as the signed-in user. */
    private static ViewerLiveActivity enterFromTheHomeList(String host) {
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.mAbSlidingTabView);
        // The host's row is looked up in page 1 of the main pager and tapped.
        HomeTest.row(((FragmentPagerAdapter) pages.getAdapter()).getItem(1), host).performClick();
        // The row's tap starts the room through an intent, which is awaited here and then used to
        // build the room by hand.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Choreographer frames are paused from here on, before the room activity is built and set
        // up.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(ViewerLiveActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The room's daily task list, opened from its bottom bar, and its task of that name, bound as the list shows it. */
    private static RecyclerView.ViewHolder task(ViewerLiveActivity room, String name) {
        room.findViewById(R.id.dailtBtn).performClick();
        until(() -> room.liveFragment.getChildFragmentManager().findFragmentByTag("DailyTasksFragment") != null);
        RecyclerView list = room.liveFragment.getChildFragmentManager().findFragmentByTag("DailyTasksFragment").getView().findViewById(R.id.listview1);
        until(() -> list.getAdapter().getItemCount() >= 5);
        // Walks rows upward from 1, binding each into a fresh holder, and returns the first whose
        // description equals name. getText gives a CharSequence, hence contentEquals.
        for (int position = 1; ; position++) {
            RecyclerView.ViewHolder task = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
            list.getAdapter().bindViewHolder(task, position);
            if (name.contentEquals(((TextView) task.itemView.findViewById(R.id.tv_task_desc)).getText())) {
                return task;
            }
        }
    }

    @Test
    public void watchingARoomFromTheHomeListCountsForTheWatchTask() throws InterruptedException {
        ApiServer.Room watched = SERVER.startLive(SERVER.addUser("tasks-host", "pw", "TaskHost").uid, "Task room");
        ApiServer.User viewer = SERVER.addUser("tasks-watcher", "pw", "Watcher");
        signIn(viewer);
        ViewerLiveActivity room = enterFromTheHomeList("TaskHost");
        // The server's room must list the viewer as a member before the watching time starts.
        until(() -> watched.members.contains(viewer.uid));
        // a few seconds watched on the wall clock, which the stand-in counts by
        Thread.sleep(6000);
        RecyclerView.ViewHolder watch10 = task(room, "观看直播10分钟");
        // Only some progress is required after six seconds, not a finished task.
        assertTrue(((ProgressBar) watch10.itemView.findViewById(R.id.pb_task_progress)).getProgress() > 0);
    }

    @Test
    public void aShareFromARoomFinishesTheShareTaskWhichPaysOnceWeChatIsBound() {
        ApiServer.Room shared = SERVER.startLive(SERVER.addUser("share-host", "pw", "ShareHost").uid, "Share room");
        ApiServer.User viewer = SERVER.addUser("tasks-sharer", "pw", "Sharer");
        signIn(viewer);
        ViewerLiveActivity room = enterFromTheHomeList("ShareHost");
        until(() -> shared.members.contains(viewer.uid));
        room.findViewById(R.id.btnShare).performClick();
        // The WeChat option is tapped in the dialog the share button just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
        until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView.ViewHolder share1 = task(room, "分享直播间1次");
        // The share row shows the same claim label the first test taps.
        assertEquals("领取", ((TextView) share1.itemView.findViewById(R.id.tv_task_draw)).getText().toString());
        share1.itemView.findViewById(R.id.tv_task_draw).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-slot array lets the condition both test and keep the intent.
        // getNextStartedActivity removes what it returns, and a lambda cannot assign a local
        // variable.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(room).getNextStartedActivity()) != null);
        Intent bindPage = started[0];
        // The confirmed dialog leads to the WeChat binding page, named by the FRAGMENTNAME extra.
        assertEquals("BindWeiChatFragment", bindPage.getStringExtra("FRAGMENTNAME"));
        FragmentTransparentActivtiy bind = Robolectric.buildActivity(FragmentTransparentActivtiy.class, bindPage).setup().get();
        bind.findViewById(R.id.btn_bind).performClick();
        until(() -> bind.findViewById(R.id.ll_bind_success).isShown());
        // Binding alone pays nothing: the coins stay at 0 until the row is tapped again.
        assertEquals("0", viewer.coin);

        share1.itemView.findViewById(R.id.tv_task_draw).performClick();
        until(() -> "10".equals(viewer.coin));
    }

    private DailyAttendanceNewFragmentDialog signInForTheDay() {
        DailyAttendanceNewFragmentDialog dialog = new DailyAttendanceNewFragmentDialog();
        // Day index 0 with seven rewards from 10 to 70; the tests expect 10 paid and reported for
        // this sign-in.
        dialog.setSignData(0, Arrays.asList("10", "20", "30", "40", "50", "60", "70"));
        dialog.setListener(told::add);
        dialog.show(host().getSupportFragmentManager(), "attendance");
        waitFor(() -> dialog.getView() != null);
        dialog.getView().findViewById(R.id.btn_attendance).performClick();
        return dialog;
    }

    @Test
    public void signingInTwiceADayGetsTheServersMessage() {
        ApiServer.User viewer = SERVER.addUser("tasks-signer", "pw", "Signer");
        signIn(viewer);
        signInForTheDay();
        waitFor(() -> told.contains("10"));
        // One sign-in pays 10 on the server.
        assertEquals("10", viewer.coin);

        signInForTheDay();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A second tap on the same day is refused with the server's message and pays nothing more.
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        assertEquals("10", viewer.coin);
    }

    @Test
    public void aSignInTheServerDoesNotAnswerIsToldAndCanBeTappedAgain() {
        ApiServer.User viewer = SERVER.addUser("tasks-unanswered", "pw", "Unanswered");
        signIn(viewer);
        // Only the next request to the attendance path fails, so the later tap goes through.
        SERVER.failNextRequest("/task/attendance");
        DailyAttendanceNewFragmentDialog dialog = signInForTheDay();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("无法连接服务器!请检查网络.", ShadowToast.getTextOfLatestToast());

        // The same dialog is tapped again: after the failed call its button can still sign in.
        dialog.getView().findViewById(R.id.btn_attendance).performClick();
        waitFor(() -> told.contains("10"));
        assertEquals("10", viewer.coin);
    }
}
