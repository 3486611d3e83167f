/*
 * Shows a family's star level: an icon for last month's level, this month's counts and points, and
 * up to four rows of level requirements. onCreateView binds every view, setupList creates
 * levelConfigs and wires the back button, and loadStarLevel then requests the data once. The
 * response comes back through fragmentHandler as message 261. doHandler parses it into
 * lastMonthData, thisMonthData and levelConfigs, and showData writes them to the views. The back
 * button finishes the hosting activity.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.FamilyStarLevelModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FamilyStarLevelFragment extends BaseFragment {

    /**
     * Requirement rows from the server, refilled in place on each response; the list is null after
     * onDestroyView, and then doHandler skips refilling it.
     */
    private List<FamilyStarLevelModel.FamilyLevelConfigBean> levelConfigs;
    /**
     * Only the level of last month's data is shown, through setStarIcon.
     */
    private FamilyStarLevelModel.LastMonthDataBean lastMonthData;
    private FamilyStarLevelModel.ThisMonthDataBean thisMonthData;

    ImageView backButton;

    LinearLayout barLayout;
    ImageView starIcon;

    /**
     * This month's figures; the numbered groups below show the rows of levelConfigs in order,
     * group 1 for index 0 up to group 4 for index 3.
     */
    TextView validDaysText, monthIncomeText, vipNumText;
    TextView validDays1Text, monthIncome1Text, vipNum1Text;
    TextView validDays2Text, monthIncome2Text, vipNum2Text;
    TextView validDays3Text, monthIncome3Text, vipNum3Text;
    TextView validDays4Text, monthIncome4Text, vipNum4Text;

    /**
     * Requests the star-level data for the signed-in user. Only non-null successful bodies are
     * passed on, as message 261 carrying the JSON string, and they are applied in doHandler on the
     * handler's thread.
     */
    private void loadStarLevel() {
        HttpAction.getInstance().requestFamilyStarLevel(
                AppConfig.FAMILY_STAR_LEVEL,
                UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getToken(),
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        if (s != null && fragmentHandler != null) {
                            fragmentHandler.obtainMessage(261, s).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Must run after backButton is bound. It must also run before a response is handled, since
     * doHandler fills levelConfigs only when the list exists.
     */
    private void setupList() {
        levelConfigs = new ArrayList<>();

        backButton.setOnClickListener(this);
    }


    /**
     * Each part is guarded separately, so a response missing one part still shows the others;
     * fields without data keep whatever text they had before.
     */
    private void showData() {

        if (lastMonthData != null) {
            setStarIcon(lastMonthData.getLevel());
        }
        if (thisMonthData != null) {
            // Counts get a 个 suffix, while points are passed through Utility.formatNumber.
            validDaysText.setText(thisMonthData.getEffective_anchors() + "个");
            monthIncomeText.setText(Utility.formatNumber(thisMonthData.getAll_points()));
            vipNumText.setText(thisMonthData.getVip_num() + "个");
        }

        //不一定会有4个数据，所以要做判断有多少个数据，显示多少个
        if (levelConfigs != null) {
            // Example: with 2 configs, groups 1 and 2 are filled and groups 3 and 4 keep their
            // layout text; configs past the fourth are never shown.
            if (levelConfigs.size() >= 1) {
                validDays1Text.setText(levelConfigs.get(0).getAnchor_num() + "个");
                monthIncome1Text.setText(Utility.formatNumber(levelConfigs.get(0).getAll_points()));
                vipNum1Text.setText(levelConfigs.get(0).getVip_num() + "个");
            }

            if (levelConfigs.size() >= 2) {
                validDays2Text.setText(levelConfigs.get(1).getAnchor_num() + "个");
                monthIncome2Text.setText(Utility.formatNumber(levelConfigs.get(1).getAll_points()));
                vipNum2Text.setText(levelConfigs.get(1).getVip_num() + "个");
            }

            if (levelConfigs.size() >= 3) {
                validDays3Text.setText(levelConfigs.get(2).getAnchor_num() + "个");
                monthIncome3Text.setText(Utility.formatNumber(levelConfigs.get(2).getAll_points()));
                vipNum3Text.setText(levelConfigs.get(2).getVip_num() + "个");
            }

            if (levelConfigs.size() >= 4) {
                validDays4Text.setText(levelConfigs.get(3).getAnchor_num() + "个");
                monthIncome4Text.setText(Utility.formatNumber(levelConfigs.get(3).getAll_points()));
                vipNum4Text.setText(levelConfigs.get(3).getVip_num() + "个");
            }
        }

    }

    /**
     * Maps level "0" to the level_0 icon and "1" to "4" to level_4 through level_7, so the
     * drawable number is the level plus 3. Any other value, for example "5", also shows level_0.
     * level must be non-null, because switching on a null String throws NullPointerException.
     */
    private void setStarIcon(String level) {
        switch (level) {
            case "0":
                starIcon.setBackgroundResource(R.drawable.grade_img_union_level_0);
                break;
            case "1":
                starIcon.setBackgroundResource(R.drawable.grade_img_union_level_4);
                break;
            case "2":
                starIcon.setBackgroundResource(R.drawable.grade_img_union_level_5);
                break;
            case "3":
                starIcon.setBackgroundResource(R.drawable.grade_img_union_level_6);
                break;
            case "4":
                starIcon.setBackgroundResource(R.drawable.grade_img_union_level_7);
                break;
            default:
                starIcon.setBackgroundResource(R.drawable.grade_img_union_level_0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        // The back button id comes from the com.alrato.live R class, matching the lookup in
        // onCreateView; a click on it finishes the hosting activity.
        if (v.getId() == com.alrato.live.R.id.btn_back) {
            getActivity().finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // The body is parsed once with a TypeToken, so data is a FamilyStarLevelModel and
                // is cast at each field read.
                CommonParseModel commModel = JsonUtil.getInstance().fromJsonType(msg.obj.toString(),
                        new TypeToken<CommonParseModel<FamilyStarLevelModel>>() {
                        }.getType());
                if (commModel != null && HttpFunction.isSuccess(commModel.code)) {
                    lastMonthData = ((FamilyStarLevelModel) commModel.data).getLastMonthData();
                    thisMonthData = ((FamilyStarLevelModel) commModel.data).getThisMonthData();
                    // levelConfigs is null after onDestroyView; in that case only the month data
                    // is stored before showData runs.
                    if (levelConfigs != null) {
                        levelConfigs.clear();
                        levelConfigs.addAll(((FamilyStarLevelModel) commModel.data).getFamilyLevelConfig());
                    }
                    showData();
                }
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(FamilyStarLevelFragment.class.getName(), "com.calrovel.live.fragment.FamilyStarLevelFragment", container);
        View view = inflater.inflate(R.layout.fragment_family_star_level, container, false);

        // The views are looked up before setupList, which attaches the click listener to
        // backButton.
        backButton = (ImageView) view.findViewById(com.alrato.live.R.id.btn_back);

        barLayout = (LinearLayout) view.findViewById(R.id.layout_bar);
        starIcon = (ImageView) view.findViewById(R.id.iv_family_star);

        validDaysText = (TextView) view.findViewById(R.id.tv_valid_live_day);
        monthIncomeText = (TextView) view.findViewById(R.id.tv_month_income);
        vipNumText = (TextView) view.findViewById(R.id.tv_vip_num);

        validDays1Text = (TextView) view.findViewById(R.id.tv_valid_live_day1);
        monthIncome1Text = (TextView) view.findViewById(R.id.tv_month_income1);
        vipNum1Text = (TextView) view.findViewById(R.id.tv_vip_num1);

        validDays2Text = (TextView) view.findViewById(R.id.tv_valid_live_day2);
        monthIncome2Text = (TextView) view.findViewById(R.id.tv_month_income2);
        vipNum2Text = (TextView) view.findViewById(R.id.tv_vip_num2);

        validDays3Text = (TextView) view.findViewById(R.id.tv_valid_live_day3);
        monthIncome3Text = (TextView) view.findViewById(R.id.tv_month_income3);
        vipNum3Text = (TextView) view.findViewById(R.id.tv_vip_num3);

        validDays4Text = (TextView) view.findViewById(R.id.tv_valid_live_day4);
        monthIncome4Text = (TextView) view.findViewById(R.id.tv_month_income4);
        vipNum4Text = (TextView) view.findViewById(R.id.tv_vip_num4);
        setupList();

        // This is the screen's only request; the data is not refreshed while the view stays up.
        loadStarLevel();
        NBSFragmentSession.fragmentOnCreateViewEnd(FamilyStarLevelFragment.class.getName(), "com.calrovel.live.fragment.FamilyStarLevelFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the list stops doHandler from filling configs after the view is destroyed.
        if (levelConfigs != null) {
            levelConfigs.clear();
            levelConfigs = null;
        }
    }

    /**
     * Trace unit field for the tracing library; nothing in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * These lifecycle overrides only bracket their super calls with the tracing library's session
     * reporting.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(FamilyStarLevelFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(FamilyStarLevelFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(FamilyStarLevelFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(FamilyStarLevelFragment.class.getName(), "com.calrovel.live.fragment.FamilyStarLevelFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(FamilyStarLevelFragment.class.getName(), "com.calrovel.live.fragment.FamilyStarLevelFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(FamilyStarLevelFragment.class.getName(), "com.calrovel.live.fragment.FamilyStarLevelFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FamilyStarLevelFragment.class.getName(), "com.calrovel.live.fragment.FamilyStarLevelFragment");
    }

}
