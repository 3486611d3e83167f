/*
 * Shows a bottom dialog with a day ranking split into "today" and "yesterday" pages, plus a row
 * for the owner's own rank. Callers should call setOwner and setPersonalInfoListener before the
 * view is created, because initPages copies ownerId and the listener into the two page fragments
 * at that moment. The type comes from the arguments in onCreate and is passed to both pages as
 * well. showSelfRank fills the own-rank row and needs the views from onCreateView to exist; the
 * help button opens a transparent activity that shows the explanation fragment.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.model.EightRankModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.ScreenUtils;
import com.galmeto.base.bean.live.LiveModel;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@NBSInstrumented
public class EightRankDayFragmentDialog extends DialogFragment implements View.OnClickListener {
    MagicIndicator magicIndicator;
    ImageView helpButton;
    ViewPager dayPager;
    ImageView rankHostIcon;
    TextView rankHostText;
    FrameLayout rankHostLayout;
    ImageView avatarHostIcon;
    TextView nameHostText;
    ImageView newStarIcon;
    TextView wealthHostText;
    TextView rankDateHostText;
    private Context context;
    private ArrayList<Fragment> fragments;
    /**
     * Index order must match the fragments list in initPages, where index 0 is today; the
     * indicator, the pager and resetToToday all rely on that.
     */
    private String[] dayTitles = new String[]{"今日", "昨日"};

    private EightRnakHoursDetailsFragment todayFragment;

    private EightRnakHoursDetailsFragment yesterdayFragment;

    private int selectedDay = 0;

    private static final String TYPE_KEY = "type";

    /**
     * Read from the arguments in onCreate; it stays null if no arguments were set and is passed to
     * both pages unchanged.
     */
    private String type;

    /**
     * Passed to the two pages only once, in initPages; a listener set after the view is created
     * never reaches them.
     */
    private ShowPersonalInfo personalInfoListener;

    /**
     * Must be set via setOwner before onCreateView, since initPages hands it to both pages at that
     * point.
     */
    private String ownerId;
    private String ownerName;
    public NBSTraceUnit traceUnit;

    // 初始化 时间切换的指示器
    private void initIndicator() {
        // Uses the context saved in onAttach, so this must run after attachment, which
        // onCreateView guarantees.
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return dayTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(dayTitles[index]);
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(Color.parseColor("#FFD2D2"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                // A tapped title switches the pager page, and the binding below moves the
                // indicator back in step, so taps and swipes stay in sync.
                simplePagerTitleView.setOnClickListener(v -> {
                    dayPager.setCurrentItem(index);

                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setYOffset(UIUtil.dip2px(context, 3));
                linePagerIndicator.setColors(Color.parseColor("#ffffff"));
                return linePagerIndicator;
            }
        });


        // Needs magicIndicator and dayPager already bound from the view, so initPages must run
        // after the findViewById calls.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, dayPager);
    }

    /**
     * Builds both pages up front; the MyFragmentPagerAdapter gets the child fragment manager so
     * the pages live inside this dialog.
     */
    private void initPages() {
        fragments = new ArrayList<>();
        // Each page receives its day key, "0", the owner id and the type; the only difference
        // between the two is the day key.
        todayFragment = EightRnakHoursDetailsFragment.newInstance("today", "0", ownerId, type);
        yesterdayFragment = EightRnakHoursDetailsFragment.newInstance("yesterday", "0", ownerId, type);
        fragments.add(todayFragment);
        fragments.add(yesterdayFragment);
        initIndicator();
        dayPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        dayPager.setCurrentItem(0);
        // Set after the adapter is created, which still works because the adapter holds these same
        // instances.
        todayFragment.setPersonalInfoListener(personalInfoListener);
        yesterdayFragment.setPersonalInfoListener(personalInfoListener);
    }

    private void bindListeners() {

        helpButton.setOnClickListener(this);
    }

    /**
     * Safe to call before the view exists; it then does nothing, and the pager starts at index 0
     * anyway.
     */
    public void resetToToday() {
        if (dayPager != null) {
            dayPager.setCurrentItem(0);
        }
    }

    /**
     * Only stores the values; they take effect only if called before onCreateView runs initPages.
     */
    public void setOwner(String id, String name) {
        ownerId = id;
        ownerName = name;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // The activity is told which fragment to show by the class-name string in the
            // "FRAGMENTNAME" extra.
            case R.id.ivranks8help:
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "EightRankExplainFragment");
                startActivity(intent);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(EightRankDayFragmentDialog.class.getName());
        super.onCreate(savedInstanceState);
        Bundle bundle1 = getArguments();
        if (bundle1 != null) {
            type = bundle1.getString(TYPE_KEY);
        }
        NBSFragmentSession.fragmentOnCreateEnd(EightRankDayFragmentDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment later replaces this content with the view returned by onCreateView, so
        // the widgets bound there are the ones actually shown; the window settings here still
        // apply.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_rankings_eight_hours, null);
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Pins the window to the bottom at full width with a fixed height of 400 dp converted to
        // pixels, so the content scrolls within that height.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtils.dip2px(getActivity(), 400);
        window.setAttributes(lp);
        dialog.show();
        setCancelable(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(EightRankDayFragmentDialog.class.getName(), "com.calrovel.live.fragment.EightRankDayFragmentDialog", container);
        // This inflated view is what gets shown, so every widget used later must be found from it
        // before initPages and showSelfRank run.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_rankings_eight_hours, null);
        magicIndicator = view.findViewById(R.id.tabDate);
        helpButton = view.findViewById(R.id.ivranks8help);
        dayPager = view.findViewById(R.id.vpDayPage);
        rankHostIcon = view.findViewById(R.id.ivRankHost);
        rankHostText = view.findViewById(R.id.tvRankHost);
        rankHostLayout = view.findViewById(R.id.flRankHost);
        avatarHostIcon = view.findViewById(R.id.ivAvatarHost);
        nameHostText = view.findViewById(R.id.tvNameHost);
        newStarIcon = view.findViewById(R.id.newStar);
        wealthHostText = view.findViewById(R.id.tvWealthHost);
        rankDateHostText = view.findViewById(R.id.tvRankDateHost);
        initPages();
        bindListeners();
        NBSFragmentSession.fragmentOnCreateViewEnd(EightRankDayFragmentDialog.class.getName(), "com.calrovel.live.fragment.EightRankDayFragmentDialog");
        return view;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(EightRankDayFragmentDialog.class.getName(), "com.calrovel.live.fragment.EightRankDayFragmentDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(EightRankDayFragmentDialog.class.getName(), "com.calrovel.live.fragment.EightRankDayFragmentDialog");
    }

    /**
     * Needs onCreateView to have run, because every widget it touches is bound there; anchorSelf
     * must not be null.
     */
    @SuppressLint("SetTextI18n")
    public void showSelfRank(EightRankModel.AnchorSelfBean anchorSelf) {
        String rankHost = anchorSelf.getRank();
        // An empty or null rank means "not ranked", so the text is shown instead of the medal
        // icon.
        if (TextUtils.isEmpty(rankHost)) {
            rankHostIcon.setVisibility(View.GONE);
            rankHostText.setVisibility(View.VISIBLE);
            rankHostText.setText("未上榜");
        } else if ("1".equals(rankHost)) {
            rankHostIcon.setVisibility(View.VISIBLE);
            rankHostText.setVisibility(View.GONE);
            rankHostIcon.setBackgroundResource(R.drawable.eight_rank_one);
        } else if ("2".equals(rankHost)) {
            rankHostIcon.setVisibility(View.VISIBLE);
            rankHostText.setVisibility(View.GONE);
            rankHostIcon.setBackgroundResource(R.drawable.eight_rank_two);
        } else if ("3".equals(rankHost)) {
            rankHostIcon.setVisibility(View.VISIBLE);
            rankHostText.setVisibility(View.GONE);
            rankHostIcon.setBackgroundResource(R.drawable.eight_rank_three);
        } else {
            rankHostIcon.setVisibility(View.GONE);
            rankHostText.setVisibility(View.VISIBLE);
            rankHostText.setText(rankHost);
        }


        GlideHelper.loadAvatar(avatarHostIcon, anchorSelf.getAvatar());
        nameHostText.setText(anchorSelf.getNickname());
        // The raw values get unit suffixes appended, e.g. points "1200" shows as "1200星光" and a
        // time span of "35" as "35分钟".
        wealthHostText.setText(anchorSelf.getPoints() + "星光");
        rankDateHostText.setText(anchorSelf.getTime_span() + "分钟");


        String newStar = anchorSelf.getNewStar();
        // 按星级显示对应的头像框，其他值隐藏
        switch (newStar) {
            case "1":
                newStarIcon.setVisibility(View.VISIBLE);
                newStarIcon.setImageResource(R.drawable.avatar_level_1);
                break;
            case "2":
                newStarIcon.setVisibility(View.VISIBLE);
                newStarIcon.setImageResource(R.drawable.avatar_level_2);
                break;
            case "3":
                newStarIcon.setVisibility(View.VISIBLE);
                newStarIcon.setImageResource(R.drawable.avatar_level_3);
                break;
            case "4":
                newStarIcon.setVisibility(View.VISIBLE);
                newStarIcon.setImageResource(R.drawable.avatar_level_4);
                break;
            default:
                newStarIcon.setVisibility(View.GONE);
                break;

        }


    }

    /**
     * Effective only before onCreateView, since initPages copies the listener into the pages then.
     */
    public void setPersonalInfoListener(ShowPersonalInfo listener) {
        personalInfoListener = listener;
    }
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(EightRankDayFragmentDialog.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(EightRankDayFragmentDialog.class.getName(), "com.calrovel.live.fragment.EightRankDayFragmentDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(EightRankDayFragmentDialog.class.getName(), "com.calrovel.live.fragment.EightRankDayFragmentDialog");
    }

    /**
     * Implemented by the caller; both day pages receive it and call show with the LiveModel of the
     * chosen entry.
     */
    public interface ShowPersonalInfo {
        void show(LiveModel model);
    }
}
