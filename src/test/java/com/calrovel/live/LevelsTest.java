package com.calrovel.live;

import static com.calrovel.live.StandInServer.SERVER;
import static com.calrovel.live.StandInServer.signIn;
import static com.calrovel.live.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.TabMenuActivity;
import com.calrovel.live.server.ApiServer;
import com.galmeto.base.helper.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J20: the Me tab's level page and the home tab's rankings, counted from the gifts at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
    @After
    public void logout() {
        UserInfoManager.INSTANCE.onLogout();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a view in a list's row at the position (0 is the pull-to-refresh header), as the list binds it. */
    static String row(Activity activity, int list, int position, int id) {
        RecyclerView view = activity.findViewById(list);
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.getItemCount() <= position) {
            return "";
        }
        RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(position));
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
}
