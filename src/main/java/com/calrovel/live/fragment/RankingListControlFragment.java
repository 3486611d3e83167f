package com.calrovel.live.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovel.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜: the home page's ranking screen. A row of list tabs (charm, wealth, luck, family) over a
 * row of period tabs (today, week, total); the chosen pair is shown by a RankingDetailsNewFragment
 * made for it, which loads the list from the server.
 */
public class RankingListControlFragment extends BaseFragment {

    /** The rankType values of RankingDetailsNewFragment, in tab order. */
    private static final String[] RANK_TYPES = {"charm", "recharge", "spend", "family"};
    private static final String[] RANK_TITLES = {"魅力榜", "财富榜", "幸运榜", "家族榜"};
    /** The periods, as the guardian ranking names them. */
    private static final String[] PERIODS = {"daily", "week", "total"};
    private static final int[] PERIOD_TITLES = {R.string.str_rank_today, R.string.str_rank_week, R.string.str_rank_total};

    private final List<TextView> typeTabs = new ArrayList<>();
    private final List<TextView> periodTabs = new ArrayList<>();
    private int typeIndex;
    private int periodIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_list_control, container, false);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        typeTabs.clear();
        periodTabs.clear();
        LinearLayout typeRow = (LinearLayout) view.findViewById(R.id.ll_rank_types);
        for (int i = 0; i < RANK_TITLES.length; i++) {
            typeTabs.add(addTab(typeRow, RANK_TITLES[i]));
        }
        LinearLayout periodRow = (LinearLayout) view.findViewById(R.id.ll_rank_periods);
        for (int i = 0; i < PERIOD_TITLES.length; i++) {
            periodTabs.add(addTab(periodRow, getString(PERIOD_TITLES[i])));
        }
        // A recreated view keeps the page last chosen.
        showPage();
        return view;
    }

    private TextView addTab(LinearLayout row, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        tab.setPadding(0, padding, 0, padding);
        tab.setOnClickListener(this);
        row.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    /**
     * Marks the chosen tabs and shows the chosen pair's list, made the first time it is chosen.
     * The other lists stay, hidden, so that a reply still on its way reaches a list that exists.
     */
    private void showPage() {
        markSelected(typeTabs, typeIndex);
        markSelected(periodTabs, periodIndex);
        String tag = RANK_TYPES[typeIndex] + "/" + PERIODS[periodIndex];
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment page : manager.getFragments()) {
            transaction.hide(page);
        }
        Fragment page = manager.findFragmentByTag(tag);
        if (page == null) {
            transaction.add(R.id.fl_ranking_content, RankingDetailsNewFragment.newInstance(RANK_TYPES[typeIndex], PERIODS[periodIndex]), tag);
        } else {
            transaction.show(page);
        }
        transaction.commitNowAllowingStateLoss();
    }

    private void markSelected(List<TextView> tabs, int selected) {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setSelected(i == selected);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == selected ? R.color.white : R.color.gray_text));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_back) {
            getActivity().finish();
            return;
        }
        int type = typeTabs.indexOf(v);
        int period = periodTabs.indexOf(v);
        if (type >= 0 && type != typeIndex) {
            typeIndex = type;
            showPage();
        } else if (period >= 0 && period != periodIndex) {
            periodIndex = period;
            showPage();
        }
    }
}
