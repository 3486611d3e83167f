/*
 * Shows a cancellable dialog announcing that a rank has risen. A caller sets the rank, points gap
 * and type through setData before the view is created; onCreateView then inflates the layout and
 * applyRankStyle fills it. Type "1" uses the anchor backgrounds with a 星光 gap, type "2" the user
 * backgrounds with a 星币 gap, and any other value, including null, leaves the layout as inflated.
 * Tapping the close icon dismisses the dialog.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;

@NBSInstrumented
public class RankGoupFragment extends DialogFragment implements View.OnClickListener {

    /**
     * These are plain fields, not part of the arguments bundle, so they are lost if the fragment
     * is recreated and the dialog then shows the layout as inflated.
     */
    private int rank;
    private String pointsGap;
    private String rankType;

    TextView rankInfoView;
    TextView rankView;
    TextView pointsView;
    RelativeLayout rankLayout;
    ImageView closeButton;

    /**
     * Must be called before onCreateView, which is the only place the values are read; calling it
     * later does not refresh the texts already shown.
     */
    public void setData(int rank, String pointsGap, String rankType) {
        this.rank = rank;
        this.pointsGap = pointsGap;
        this.rankType = rankType;
    }


    /**
     * For example rank 3, gap "120" and type "1" give "第3名" and "距离上一名还差120星光" on the anchor
     * backgrounds; the rank is concatenated as a number and the gap exactly as given.
     */
    private void applyRankStyle() {
        if (this.rankType != null) {
            if (this.rankType.equals("1")) {
                rankLayout.setBackgroundResource(R.drawable.anchor_charm_bg);
                rankInfoView.setText("主播排名上升到");
                rankView.setText("第" + this.rank + "名");
                rankView.setBackgroundResource(R.drawable.anchor_charm_rank_bg);
                pointsView.setText("距离上一名还差" + this.pointsGap + "星光");
            } else if (this.rankType.equals("2")) {
                rankLayout.setBackgroundResource(R.drawable.anchor_charm_bg1);
                rankInfoView.setText("您的排名上升到");
                rankView.setText("第" + this.rank + "名");
                rankView.setBackgroundResource(R.drawable.anchor_charm_rank_bg1);
                pointsView.setText("距离上一名还差" + this.pointsGap + "星币");
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        this.dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }

    public NBSTraceUnit traceUnit;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(RankGoupFragment.class.getName());
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, for the translucent no-title theme
        // to take effect.
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TranslucentNoTitle);
        NBSFragmentSession.fragmentOnCreateEnd(RankGoupFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(RankGoupFragment.class.getName(), "com.calrovel.live.fragment.RankGoupFragment", container);
        View root = inflater.inflate(R.layout.fragment_dialog_rank_goup, container, false);
        rankInfoView = root.findViewById(R.id.tv_charm_rankinfo);
        rankView = root.findViewById(R.id.tv_charm_rank);
        pointsView = root.findViewById(R.id.tv_charm_points);
        rankLayout = root.findViewById(R.id.rl_rank);
        closeButton = root.findViewById(R.id.iv_close);

        setCancelable(true);
        closeButton.setOnClickListener(this);
        applyRankStyle();

        NBSFragmentSession.fragmentOnCreateViewEnd(RankGoupFragment.class.getName(), "com.calrovel.live.fragment.RankGoupFragment");
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(RankGoupFragment.class.getName(), "com.calrovel.live.fragment.RankGoupFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(RankGoupFragment.class.getName(), "com.calrovel.live.fragment.RankGoupFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(RankGoupFragment.class.getName(), "com.calrovel.live.fragment.RankGoupFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(RankGoupFragment.class.getName(), "com.calrovel.live.fragment.RankGoupFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(RankGoupFragment.class.getName(), isVisible());
        super.onPause();
    }
}
