package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.until;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrovel.live.activity.TabMenuActivity;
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
import org.robolectric.shadows.ShadowToast;

/** J23: the room's daily tasks dialog claims a finished task; the sign-in dialog signs in once a day. */
@RunWith(RobolectricTestRunner.class)
public class DailyTasksTest {
    private final List<String> told = new ArrayList<>();

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    private static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void aFinishedTaskIsListedAndItsRewardClaimed() {
        ApiServer.User viewer = SERVER.addUser("tasks-viewer", "pw", "Viewer");
        signIn(viewer);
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
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(first, 1);
        TextView claim = first.itemView.findViewById(R.id.tv_task_draw);
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        waitFor(() -> "10".equals(viewer.coin));
        waitFor(() -> "10".equals(UserInfoManager.INSTANCE.getUserInfo().getCoin()));
        tasks.dismiss();
        waitFor(() -> !told.isEmpty());
        assertEquals(Arrays.asList("reset"), told);
    }

    @Test
    public void watchingARoomFromTheHomeListCountsForTheWatchTask() throws InterruptedException {
        ApiServer.Room watched = SERVER.startLive(SERVER.addUser("tasks-host", "pw", "TaskHost").uid, "Task room");
        ApiServer.User viewer = SERVER.addUser("tasks-watcher", "pw", "Watcher");
        signIn(viewer);
        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.mAbSlidingTabView);
        HomeTest.row(((FragmentPagerAdapter) pages.getAdapter()).getItem(1), "TaskHost").performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ShadowChoreographer.setPaused(true);
        ViewerLiveActivity room = Robolectric.buildActivity(ViewerLiveActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        until(() -> watched.members.contains(viewer.uid));
        // a few seconds watched on the wall clock, which the stand-in counts by
        Thread.sleep(6000);
        room.findViewById(R.id.dailtBtn).performClick();
        until(() -> room.liveFragment.getChildFragmentManager().findFragmentByTag("DailyTasksFragment") != null);
        RecyclerView list = room.liveFragment.getChildFragmentManager().findFragmentByTag("DailyTasksFragment").getView().findViewById(R.id.listview1);
        until(() -> list.getAdapter().getItemCount() >= 5);
        RecyclerView.ViewHolder watch10 = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(watch10, 1);
        assertTrue(((ProgressBar) watch10.itemView.findViewById(R.id.pb_task_progress)).getProgress() > 0);
    }

    private void signInForTheDay() {
        DailyAttendanceNewFragmentDialog dialog = new DailyAttendanceNewFragmentDialog();
        dialog.setSignData(0, Arrays.asList("10", "20", "30", "40", "50", "60", "70"));
        dialog.setListener(told::add);
        dialog.show(host().getSupportFragmentManager(), "attendance");
        waitFor(() -> dialog.getView() != null);
        dialog.getView().findViewById(R.id.btn_attendance).performClick();
    }

    @Test
    public void signingInTwiceADayGetsTheServersMessage() {
        ApiServer.User viewer = SERVER.addUser("tasks-signer", "pw", "Signer");
        signIn(viewer);
        signInForTheDay();
        waitFor(() -> told.contains("10"));
        assertEquals("10", viewer.coin);

        signInForTheDay();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("already signed in today", ShadowToast.getTextOfLatestToast());
        assertEquals("10", viewer.coin);
    }
}
