package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J12: ten lucky gifts start the lucky star; its presses send more and it reports what they won. */
@RunWith(RobolectricTestRunner.class)
public class LuckyStarTest {

    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    /** The viewer's room (ViewerLiveActivity) with its gift dialog open. */
    static ViewerLiveActivity openGiftDialog(ApiServer.User host, ApiServer.User viewer) throws Exception {
        SERVER.startLive(host.uid, "Lucky room");
        signIn(viewer);
        ArrayList<LiveModel> rooms = WatchRoomTest.liveList(viewer);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerLiveActivity.launch(home, null, rooms.get(0), rooms, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // the room\'s rank badge flips for ever: frames come only as the test\'s clock goes on
        ShadowChoreographer.setPaused(true);
        ViewerLiveActivity room = Robolectric.buildActivity(ViewerLiveActivity.class, intent).setup().get();
        until(() -> room.findViewById(R.id.btnGift) != null);
        synchronized (SERVER) { // the replies wait until the dialog's pages are laid out, as over a network
            room.findViewById(R.id.btnGift).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        until(() -> gifts(ShadowDialog.getLatestDialog()).getChildCount() > 0);
        return room;
    }

    /** The first page of the gift dialog's grid, laid out. */
    static RecyclerView gifts(Dialog dialog) {
        RecyclerView pages = dialog.findViewById(R.id.recyclerview);
        if (pages == null) {
            return new RecyclerView(dialog.getContext());
        }
        GiftsTest.layOut(pages);
        return pages.getChildCount() == 0 ? pages : GiftsTest.layOut(pages.getChildAt(0).findViewById(R.id.recyclerview));
    }

    @Test
    public void tenLuckyGiftsStartTheLuckyStar() throws Exception {
        ApiServer.User host = SERVER.addUser("host12", "pw", "Host12");
        ApiServer.User viewer = SERVER.addUser("viewer12", "pw", "Viewer12");
        viewer.coin = "1000";
        // The device's part: its player knows the game's sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        openGiftDialog(host, viewer);
        Dialog gifts = ShadowDialog.getLatestDialog();
        gifts(gifts).getChildAt(1).performClick();
        gifts(gifts).getChildAt(1).performClick();
        gifts.findViewById(R.id.btnSendGift).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lucky_star_press) != null);
        assertEquals("200", host.shell);
        // 800, and what the ten lucky gifts won back
        long before = Long.parseLong(viewer.coin);
        Dialog star = ShadowDialog.getLatestDialog();
        View press = star.findViewById(R.id.lucky_star_press);
        until(() -> press.getVisibility() == View.VISIBLE);
        for (int i = 0; i < 3; i++) {
            String shell = host.shell;
            press.performClick();
            until(() -> !host.shell.equals(shell));
        }
        until(() -> star.findViewById(R.id.lucky_star_finish_bg).isShown());
        long won = Long.parseLong(viewer.coin) - (before - 3 * 20);
        assertTrue(((TextView) star.findViewById(R.id.lucky_star_finish_content)).getText().toString().endsWith("共计" + won + "星币"));
        assertEquals("260", host.shell);
    }
}
