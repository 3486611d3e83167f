/*
 * Shows the anchor star-level screen. onCreateView styles the status bar, binds the views, sets up
 * a vertical list through initRecyclerView and then requests the star data. The response arrives
 * as message 261. doHandler keeps last month's and this month's data and refills starConfigList,
 * and refreshViews pushes everything into the star image, the three summary texts and the adapter.
 * starConfigList is the same list object the adapter was built with, so it is cleared and refilled
 * in place rather than replaced, until onDestroyView drops it.
 */
package com.calrovel.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.adapter.AnchorStarLevelAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.AnchorStarLevelModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 主播星级New
 */

@NBSInstrumented
public class AnchorStarLevelNewFragment extends BaseFragment {
    /**
     * These views are bound in onCreateView before initRecyclerView runs, which uses backButton
     * and recyclerView.
     */
    ImageView backButton;
    RelativeLayout titleBar;
    ImageView starImage;
    TextView validDaysText;
    TextView monthIncomeText;
    TextView vipNumText;
    XRecyclerView recyclerView;

    /**
     * Each holds the value from the latest successful response and is null until one arrives;
     * refreshViews skips any part whose source is still null.
     */
    private AnchorStarLevelModel.LastMonthDataBean lastMonthData;
    private AnchorStarLevelModel.ThisMonthDataBean thisMonthData;
    /**
     * Shared by reference with the adapter. It is set to null in onDestroyView, which is why
     * doHandler and refreshViews check it first.
     */
    private List<AnchorStarLevelModel.AnchorStarConfigBean> starConfigList;
    private AnchorStarLevelAdapter adapter;

    private void loadStarLevel() {
        HttpAction.getInstance().getAnchorStarLevel(AppConfig.ANCHOR_STAR_LEVEL_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Skips posting when the body is null or the handler field is unset.
                if (result != null && fragmentHandler != null) {
                    // Code 261 must match the check in doHandler.
                    fragmentHandler.obtainMessage(261, result).sendToTarget();
                }
            }
        });
    }

    private void initRecyclerView() {
        // A fresh list is created on every view creation, because onDestroyView discards the
        // previous one.
        starConfigList = new ArrayList<>();
        // The fragment itself is the click listener; onClick below finishes the activity for this
        // button's id.
        backButton.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh and load-more are both off, so the list shows exactly the configs from
        // one response.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        // The adapter keeps this list instance. Later updates must change its contents rather than
        // assign a new list, or the adapter would keep showing the old one.
        adapter = new AnchorStarLevelAdapter(getContext(), R.layout.anchor_star_level_item, starConfigList);
        recyclerView.setAdapter(adapter);
    }

    /*刷新数据*/
    private void refreshViews() {
        // Last month's star drives the image, while this month's figures fill the texts.
        if (lastMonthData != null) {
            setStarBackground(lastMonthData.getStar());
        }
        if (thisMonthData != null) {
            // Effective days and the VIP count get a fixed unit suffix; the income is formatted
            // through Utility.formatPoints.
            validDaysText.setText(thisMonthData.getEffective_days() + "天");
            monthIncomeText.setText(Utility.formatPoints(thisMonthData.getAll_points()));
            vipNumText.setText(thisMonthData.getVip_num() + "个");
        }
        if (starConfigList != null && adapter != null) {
            // Only notifies the adapter; the list contents were already replaced in doHandler.
            adapter.notifyDataSetChanged();
        }
    }

    /*更换主播星级的背景*/
    private void setStarBackground(String star) {
        // Values "0" to "6" pick the matching image, and any other string falls back to the star 0
        // image. The argument must be non-null, since a switch on a null String throws
        // NullPointerException.
        switch (star) {
            case "0":
                starImage.setBackgroundResource(R.drawable.grade_img_anchor_star_0);
                break;
            case "1":
                starImage.setBackgroundResource(R.drawable.grade_img_anchor_star_1);
                break;
            case "2":
                starImage.setBackgroundResource(R.drawable.grade_img_anchor_star_2);
                break;
            case "3":
                starImage.setBackgroundResource(R.drawable.grade_img_anchor_star_3);
                break;
            case "4":
                starImage.setBackgroundResource(R.drawable.grade_img_anchor_star_4);
                break;
            case "5":
                starImage.setBackgroundResource(R.drawable.grade_img_anchor_star_5);
                break;
            case "6":
                starImage.setBackgroundResource(R.drawable.grade_img_anchor_star_6);
                break;
            default:
                starImage.setBackgroundResource(R.drawable.grade_img_anchor_star_0);
                break;
        }
    }

    @Override
    public void doHandler(Message message) {
        super.doHandler(message);
        if (message.what == 261) {
            CommonParseModel<AnchorStarLevelModel> commonParseModel = JsonUtil.getInstance().fromJson(message.obj.toString(), new TypeToken<CommonParseModel<AnchorStarLevelModel>>() {
            }.getType());
            if (commonParseModel != null && HttpFunction.isSuccess(commonParseModel.code)) {
                // Both month sections are stored as they come; refreshViews checks each one for
                // null before using it.
                lastMonthData = commonParseModel.data.getLastMonthData();
                thisMonthData = commonParseModel.data.getThisMonthData();
                // starConfigList is null once the view is destroyed, so a late response still
                // updates the month fields but leaves the list alone.
                if (starConfigList != null) {
                    starConfigList.clear();
                    // clear plus addAll keeps the instance the adapter holds, so
                    // notifyDataSetChanged in refreshViews shows the new rows.
                    starConfigList.addAll(commonParseModel.data.getAnchorStarConfig());
                }
                refreshViews();
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // super.onClick only runs its own instrumentation enter and exit, nested inside this pair.
        super.onClick(v);
        // The id comes from the same com.alrato.live R class that backButton was looked up with,
        // and the two must stay the same class for the match to hold.
        if (v.getId() == com.alrato.live.R.id.btn_back) {
            getActivity().finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(AnchorStarLevelNewFragment.class.getName(), "com.calrovel.live.fragment.AnchorStarLevelNewFragment", container);

        // On Lollipop and above, the layout is drawn under a status bar tinted app_bg; on KitKat,
        // the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.app_bg));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            getActivity().getWindow().setAttributes(layoutParams);
        }
        View view = inflater.inflate(R.layout.fragment_new_anchor_star_level, container, false);
        backButton = (ImageView) view.findViewById(com.alrato.live.R.id.btn_back);
        titleBar = (RelativeLayout) view.findViewById(R.id.layout_bar);
        // The star image id, like the back button id, comes from the com.alrato.live R class.
        starImage = (ImageView) view.findViewById(com.alrato.live.R.id.iv_anchor_star);
        validDaysText = (TextView) view.findViewById(R.id.tv_valid_live_day);
        monthIncomeText = (TextView) view.findViewById(R.id.tv_month_income);
        vipNumText = (TextView) view.findViewById(R.id.tv_vip_num);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        // Views are bound first, then the list and adapter are set up, and only then is the
        // request sent, so doHandler finds starConfigList already created.
        initRecyclerView();
        loadStarLevel();
        NBSFragmentSession.fragmentOnCreateViewEnd(AnchorStarLevelNewFragment.class.getName(), "com.calrovel.live.fragment.AnchorStarLevelNewFragment");
        return view;
    }

    public NBSTraceUnit _nbs_trace;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(AnchorStarLevelNewFragment.class.getName());

         super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(AnchorStarLevelNewFragment.class.getName());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super runs first and clears queued messages; dropping the list afterwards makes any
        // later response skip the list refill and the adapter notify.
        if (starConfigList != null) {
            starConfigList.clear();
            starConfigList = null;
        }
    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(AnchorStarLevelNewFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AnchorStarLevelNewFragment.class.getName(), "com.calrovel.live.fragment.AnchorStarLevelNewFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(AnchorStarLevelNewFragment.class.getName(), "com.calrovel.live.fragment.AnchorStarLevelNewFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(AnchorStarLevelNewFragment.class.getName(), "com.calrovel.live.fragment.AnchorStarLevelNewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(AnchorStarLevelNewFragment.class.getName(), "com.calrovel.live.fragment.AnchorStarLevelNewFragment");
    }

}
