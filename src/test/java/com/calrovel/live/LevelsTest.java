package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.until;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.fragment.HotRankFragmentDialog;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** J20: the Me tab's level and star level pages, the home tab's rankings (luck by the lucky star's pay-outs) and the room's ranks, counted from the gifts at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a view in a list's row at the position (0 is the pull-to-refresh header), as the list binds it: the row shown, or one bound for the test. */
    static String row(Activity activity, int list, int position, int id) {
        return row((RecyclerView) activity.findViewById(list), position, id);
    }

    static String row(RecyclerView view, int position, int id) {
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.getItemCount() <= position) {
            return "";
        }
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            holder = adapter.createViewHolder(view, adapter.getItemViewType(position));
        }
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** The page that a Me tab button opens: FragmentTransparentActivtiy with its FRAGMENTNAME. */
    static FragmentTransparentActivtiy page(String name, String data) {
        Intent intent = new Intent().putExtra("FRAGMENTNAME", name).putExtra("fragmentData", data);
        return Robolectric.buildActivity(FragmentTransparentActivtiy.class, intent).setup().get();
    }

    @Test
    public void levelAndRanksCountTheGifts() {
        ApiServer.User fan = SERVER.addUser("levels-fan", "pw", "Generous Fan");
        ApiServer.User anchor = SERVER.addUser("levels-anchor", "pw", "Star Anchor");
        fan.coin = "9000000";
        SERVER.gift(fan.uid, anchor.uid, 5000000);
        SERVER.gift(fan.uid, anchor.uid, 1200);
        signIn(fan);
        View me = ProfileTest.openMeTab(Robolectric.buildActivity(TabMenuActivity.class), "Generous Fan");
        assertEquals("LV.5002", ProfileTest.text(me, R.id.strLevel));

        FragmentTransparentActivtiy level = page("MyLevelFragment", null);
        waitFor(() -> text(level, R.id.tv_anchor_level).equals("LV.5002"));
        assertEquals("当前经验：200", text(level, R.id.tv_anchor_experience));
        assertEquals("距离下一级还需：800", text(level, R.id.tv_anchor_next_experience));

        TabMenuActivity main = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        main.findViewById(R.id.btn_rank).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        FragmentTransparentActivtiy ranks = Robolectric.buildActivity(FragmentTransparentActivtiy.class, next).setup().get();
        waitFor(() -> row(ranks, R.id.recyclerview, 1, R.id.special_nickname).equals("Star Anchor"));
        assertEquals("魅力值:500.12万", row(ranks, R.id.recyclerview, 1, R.id.special_content));
    }

    @Test
    public void quickTabSwitchesShowTheLastTabsRanking() {
        ApiServer.User fan = SERVER.addUser("quick-fan", "pw", "Quick Fan");
        fan.coin = "9000000";
        // the most given today, to two anchors who stay below the other tests' charm ranks
        SERVER.gift(fan.uid, SERVER.addUser("quick-anchor", "pw", "Quick Anchor").uid, 3500000);
        SERVER.gift(fan.uid, SERVER.addUser("quick-anchor2", "pw", "Quick Anchor 2").uid, 3500000);
        signIn(fan);
        FragmentTransparentActivtiy ranks = page("RankingListControlFragment", null);
        // tapped before the charm list arrives
        tab(ranks, R.id.ll_rank_types, "财富榜").performClick();
        tab(ranks, R.id.ll_rank_periods, "本周").performClick();
        waitFor(() -> "Quick Fan".equals(firstName(shownList(ranks))));
    }

    @Test
    public void theLuckRankingRanksByLuckyStarWinnings() throws IOException {
        ApiServer.User lucky = SERVER.addUser("luck-fan", "pw", "Lucky Fan");
        ApiServer.User anchor = SERVER.addUser("luck-anchor", "pw", "Luck Anchor");
        ApiServer.User giver = SERVER.addUser("luck-giver", "pw", "Big Giver");
        lucky.coin = "100000";
        giver.coin = "100000";
        // more given today than the lucky star's player, without playing it
        SERVER.gift(giver.uid, anchor.uid, 100000);
        long won = playLuckyStarUntilItPays(lucky, anchor);
        signIn(lucky);
        FragmentTransparentActivtiy ranks = page("RankingListControlFragment", null);
        tab(ranks, R.id.ll_rank_types, "幸运榜").performClick();
        waitFor(() -> "Lucky Fan".equals(firstName(shownList(ranks))));
        assertEquals("幸运值:" + won, row(shownList(ranks), 1, R.id.special_content));
    }

    /**
     * Plays the lucky star at the stand-in as the player's room does (ten lucky gifts of 20 coins
     * start it, three presses of one more each) until it has paid out: the coins won, by the
     * lucky gifts' multiples and the star's presses, which the luck ranking both counts.
     */
    private static long playLuckyStarUntilItPays(ApiServer.User player, ApiServer.User anchor) throws IOException {
        long start = Long.parseLong(player.coin);
        long spent = 0;
        OkHttpClient http = new OkHttpClient();
        while (Long.parseLong(player.coin) + spent == start) {
            http.newCall(new Request.Builder().url(SERVER.url() + "/q100/buygrab").post(new FormBody.Builder()
                    .add("uid", String.valueOf(player.uid)).add("auid", String.valueOf(anchor.uid))
                    .add("grabid", "2").add("num", "10").build()).build()).execute().close();
            for (int press = 0; press < 3; press++) {
                http.newCall(new Request.Builder().url(SERVER.url() + "/q100/sendLuckyStarGift").post(new FormBody.Builder()
                        .add("contents", "{\"uid\":\"" + player.uid + "\"}").build()).build()).execute().close();
            }
            spent += 10 * 20 + 3 * 20;
        }
        return Long.parseLong(player.coin) + spent - start;
    }

    private static View tab(Activity activity, int row, String title) {
        ViewGroup tabs = activity.findViewById(row);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The ranking page's list on show; the lists of the other tabs chosen stay, hidden. */
    static RecyclerView shownList(FragmentTransparentActivtiy ranks) {
        for (Fragment list : ranks.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (!list.isHidden()) {
                return list.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no list on show");
    }

    /** The first name in a ranking list's top-three header, whether the list is laid out or not. */
    private static String firstName(RecyclerView list) {
        TextView name = list.findViewById(R.id.special_nickname);
        return name != null ? name.getText().toString() : row(list, 1, R.id.special_nickname);
    }

    @Test
    public void starLevelAndRoomRanksCountTheGifts() throws IOException {
        ApiServer.User fan = SERVER.addUser("star-fan", "pw", "Star Fan");
        ApiServer.User anchor = SERVER.addUser("star-anchor", "pw", "Starry");
        anchor.authName = "已认证";
        fan.coin = "9000000";
        SERVER.gift(fan.uid, anchor.uid, 6000000);
        signIn(anchor);
        SERVER.startLive(anchor.uid, "Ranked room");
        ActivityController<TabMenuActivity> main = Robolectric.buildActivity(TabMenuActivity.class);
        ProfileTest.openMeTab(main, "Starry").findViewById(R.id.btn_anchor_star_level).performClick();
        FragmentTransparentActivtiy star = ProfileTest.next(main.get(), FragmentTransparentActivtiy.class);
        waitFor(() -> text(star, R.id.tv_month_income).equals("600万"));
        assertEquals("1天", text(star, R.id.tv_valid_live_day));
        assertEquals("6星", row(star, R.id.recyclerview, 6, R.id.tv_anchor_level));

        signIn(fan);
        TabMenuActivity home = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        ArrayList<LiveModel> rooms = WatchRoomTest.liveList(fan);
        NewRoomActivity.startRoomWithList(home, null, rooms.get(0), rooms, null);
        ShadowChoreographer.setPaused(true);
        NewRoomActivity room = Robolectric.buildActivity(NewRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        until(() -> PkTest.texts(room.getWindow().getDecorView()).contains("魅力榜：第1名")
                && PkTest.texts(room.getWindow().getDecorView()).contains("TOP：第1名"));
        // the badge opens the hot rank once it has flipped to the charm rank
        until(() -> PkTest.find(room.getSupportFragmentManager(), HotRankFragmentDialog.class) != null
                || room.findViewById(R.id.flRank).performClick() && false);
        HotRankFragmentDialog hot = PkTest.find(room.getSupportFragmentManager(), HotRankFragmentDialog.class);
        RecyclerView hotRooms = hot.getView().findViewById(R.id.x_recycler);
        until(() -> PkTest.texts(hot.getView()).contains("TOP:第1名") && hotRooms.getAdapter().getItemCount() == 1);
        SERVER.room(anchor.uid).live = false;
    }
}
