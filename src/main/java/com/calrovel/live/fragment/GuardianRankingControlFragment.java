/*
 * Hosts a three-page ranking screen: a ViewPager holding daily, weekly and total
 * GuardianRankingFragment pages, with three tab labels and a bottom indicator line above it. The
 * id given to newInstance goes into the arguments bundle, is read back in onCreate and is then
 * handed to every page. onCreateView styles the status bar, finds the views and calls initTabs,
 * which builds the pages and wires up clicks and page changes. Tab clicks and swipes end in the
 * same highlight rule: resetTabs greys all three labels, then the active one is selected and
 * turned white.
 */
package com.calrovel.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.utils.MyOnPageChangeListener;

import java.util.ArrayList;

/**
 * 用户排行榜容器
 */

@NBSInstrumented
public class GuardianRankingControlFragment extends BaseFragment implements MyOnPageChangeListener.onPageChangeListener {

    /**
     * Id read from the arguments in onCreate and passed unchanged to all three pages; it stays
     * null when no arguments were set.
     */
    private String fragmentData;

    /**
     * Created in initTabs and used both as the ViewPager's page listener and as the driver of the
     * bottom indicator image; it is null until onCreateView has run.
     */
    private MyOnPageChangeListener pageChangeListener;
    TextView titleView;
    ImageView backButton;
    RelativeLayout barLayout;
    TextView tab1;
    TextView tab2;
    TextView tab3;
    ImageView bottomLine;
    RelativeLayout containerL1;


    ViewPager viewPager;

    public static int sequence;

    public NBSTraceUnit traceUnit;


    /**
     * Clears the selected state and sets the grey colour on all three tabs, so callers then only
     * need to highlight one tab; getContext must be non-null, which holds while the view exists.
     */
    private void resetTabs() {
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
        tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
        tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));

    }

    /**
     * Builds the pages in the order daily, week, total, so pager positions 0, 1 and 2 line up with
     * tab1, tab2 and tab3 and with the cases in onPageSelected and onClick. It must run after the
     * views are found in onCreateView, because it dereferences every tab, bottomLine and
     * viewPager.
     */
    private void initTabs() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        GuardianRankingFragment dayendFragment = GuardianRankingFragment.newInstance(fragmentData,"daily");
        GuardianRankingFragment weekendFragment = GuardianRankingFragment.newInstance(fragmentData,"week");
        GuardianRankingFragment allendFragment = GuardianRankingFragment.newInstance(fragmentData,"total");
        fragments.add(dayendFragment);
        fragments.add(weekendFragment);
        fragments.add(allendFragment);

        tab1.setText(R.string.str_rank_today);
        tab2.setText(R.string.str_rank_week);
        tab3.setText(R.string.str_rank_total);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);

        // The fragment handles clicks for the three tabs and the back button; onClick tells them
        // apart by view id.
        backButton.setOnClickListener(this);
        pageChangeListener = new MyOnPageChangeListener("GuardianRankingControlFragment", this);
        pageChangeListener.initIndicator(bottomLine, getActivity());

        // getChildFragmentManager makes the pages children of this fragment, so their lifecycle
        // follows this fragment rather than the activity.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // The listener is told about page 0 directly because it is registered only at the end of
        // this method, so setCurrentItem(0) above does not reach it; this call sets where the
        // indicator starts.
        pageChangeListener.onPageSelected(0);
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);
        // Registered last, so only later page changes reach the listener; the starting page was
        // handled by the direct call above.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Stores the id under "fragmentData"; onCreate reads it back with getString, which works
     * because the stored object is a String.
     */
    public static GuardianRankingControlFragment newInstance(String from) {
        GuardianRankingControlFragment fragment = new GuardianRankingControlFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragmentData", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Highlights the tab for position: for example, position 1 greys all three through resetTabs,
     * then selects tab2 and turns it white. A position outside 0 to 2 leaves every tab grey.
     */
    @Override
    public void onPageSelected(int position) {
        resetTabs();
        if (position == 0) {
            tab1.setSelected(true);
            tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else if (position == 1) {
            tab2.setSelected(true);
            tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else if (position == 2) {
            tab3.setSelected(true);
            tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket all the handling, so every branch,
        // including finish, must fall through to the exit call at the end rather than return
        // early.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        int id = v.getId();
        // The back button's id is resolved from com.alrato.live.R, as in onCreateView, not from
        // com.calrovel.live.R. Both places must use the same class.
        if (id == com.alrato.live.R.id.btn_back) {
            // Finishing the hosting activity closes the whole ranking screen, not just this
            // fragment.
            getActivity().finish();
        } else {
            switch (id) {

                case R.id.tab_1:
                    // Each tab case resets the labels, moves the indicator, switches the pager and
                    // highlights its tab, in that order; when the page really changes,
                    // setCurrentItem also notifies the registered listener.
                    resetTabs();
                    pageChangeListener.onPageSelected(0);
                    viewPager.setCurrentItem(0);
                    tab1.setSelected(true);
                    tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    break;
                case R.id.tab_2:
                    resetTabs();
                    pageChangeListener.onPageSelected(1);
                    viewPager.setCurrentItem(1);
                    tab2.setSelected(true);
                    tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    break;
                case R.id.tab_3:
                    resetTabs();
                    pageChangeListener.onPageSelected(2);
                    viewPager.setCurrentItem(2);
                    tab3.setSelected(true);
                    tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    break;
                default:
                    break;
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read here, before onCreateView, so fragmentData is set before initTabs
        // passes it to the pages.
        NBSTraceEngine.startTracingInFragment(GuardianRankingControlFragment.class.getName());
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fragmentData = args.getString("fragmentData");
        }
        NBSFragmentSession.fragmentOnCreateEnd(GuardianRankingControlFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(GuardianRankingControlFragment.class.getName(),"com.calrovel.live.fragment.GuardianRankingControlFragment", container);

        // On Lollipop and later the content is laid out under the status bar, which is painted
        // with color_000000. On KitKat, which lacks setStatusBarColor, the status bar is made
        // translucent instead. Older versions are left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//布局位于状态栏下方
            window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.color_000000));
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParam = getActivity().getWindow().getAttributes();
            winParam.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            getActivity().getWindow().setAttributes(winParam);
        }

        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_guarding_control, container, false);
        backButton = (ImageView) view.findViewById(com.alrato.live.R.id.btn_back);
        titleView = (TextView) view.findViewById(R.id.title);

        barLayout = (RelativeLayout) view.findViewById(R.id.layout_bar);

        tab1 = (TextView) view.findViewById(R.id.tab_1);
        tab2 = (TextView) view.findViewById(R.id.tab_2);
        tab3 = (TextView) view.findViewById(R.id.tab_3);
        bottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);
        containerL1 = (RelativeLayout) view.findViewById(R.id.L1);

        viewPager = (ViewPager) view.findViewById(R.id.mAbSlidingTabView);

        // initTabs needs every view found above, so this call must stay after the lookups.
        initTabs();
        NBSFragmentSession.fragmentOnCreateViewEnd(GuardianRankingControlFragment.class.getName(),"com.calrovel.live.fragment.GuardianRankingControlFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * These lifecycle overrides only wrap the superclass calls in instrumentation session calls;
     * the screen logic lives in the methods above.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(GuardianRankingControlFragment.class.getName(),this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(GuardianRankingControlFragment.class.getName(),"com.calrovel.live.fragment.GuardianRankingControlFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(GuardianRankingControlFragment.class.getName(),"com.calrovel.live.fragment.GuardianRankingControlFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(GuardianRankingControlFragment.class.getName(),"com.calrovel.live.fragment.GuardianRankingControlFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(GuardianRankingControlFragment.class.getName(),"com.calrovel.live.fragment.GuardianRankingControlFragment");
    }
}
