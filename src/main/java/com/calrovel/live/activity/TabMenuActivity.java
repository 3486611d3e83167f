package com.calrovel.live.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.fragment.FoundFragment;
import com.calrovel.live.fragment.HomeFragment;
import com.calrovel.live.fragment.MeFragment;
import com.calrovel.live.fragment.findFriendFragment.FindFriendFragment;
import com.calrovel.live.fragment.squareFragment.SquareFragment;
import com.galmeto.base.helper.UserInfoManager;

/**
 * The main screen after login: a bar of tabs at the bottom, each showing one page above it.
 * Pages are created the first time their tab is chosen and then kept, hidden, while another tab
 * shows.
 */
public class TabMenuActivity extends BaseActivity {
    /** The tab buttons, in the order of their pages. */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_square, R.id.tab_found, R.id.tab_find, R.id.tab_me};
    private final Fragment[] pages = new Fragment[TAB_IDS.length];
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_menu);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tab_start_live).setOnClickListener(this);
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tab_start_live) {
            // The host broadcasts from the user's own room, whose id is the user's id.
            NewRoomActivity.startLiveRoomById(this, UserInfoManager.INSTANCE.getUserIdtoString());
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                showTab(i);
            }
        }
    }

    private Fragment createPage(int index) {
        switch (TAB_IDS[index]) {
            case R.id.tab_home:
                return new HomeFragment();
            case R.id.tab_square:
                return new SquareFragment();
            case R.id.tab_me:
                return new MeFragment();
            case R.id.tab_find:
                return new FindFriendFragment();
            case R.id.tab_found:
            default:
                return new FoundFragment();
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(pages[current]);
        }
        if (pages[index] == null) {
            pages[index] = createPage(index);
            transaction.add(R.id.tab_content, pages[index]);
        } else {
            transaction.show(pages[index]);
        }
        transaction.commit();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        current = index;
        // The Me page refreshes the user on resume while it is the page showing.
        App.isShowme = TAB_IDS[index] == R.id.tab_me;
        // Showing a kept page resumes nothing, so the Me page is refreshed as its resume does.
        if (App.isShowme && pages[index].isResumed()) {
            pages[index].onResume();
        }
    }
}
