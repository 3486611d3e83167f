/*
 * Shows a menu of seven tappable rows, and each tap opens FragmentMgrActivity with a
 * "FRAGMENTNAME" extra that names the screen to show. Three rows open their own fragments by name.
 * The other four all open "RelatedDataQueryFragment" and differ only in a "type" extra set to the
 * strings "1" through "4". The lifecycle overrides only add NBS session calls around the super
 * calls.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentMgrActivity;

/**
 * NBS instrumentation annotation; onClick is bracketed by onClickEventEnter and onClickEventExit.
 */
@NBSInstrumented
public class OfficialActingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Row containers used as buttons; they are bound from fragment_official_acting in
     * onCreateView.
     */
    LinearLayout boundAnchorButton;
    LinearLayout inviteAnchorButton;
    LinearLayout giftDeductButton;
    LinearLayout anchorAttendanceButton;
    LinearLayout fansGrowthButton;
    LinearLayout wechatVisitorButton;
    LinearLayout anchorShareButton;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        NBSFragmentSession.fragmentOnCreateViewBegin(OfficialActingFragment.class.getName(), "com.calrovel.live.fragment.OfficialActingFragment", container);

        View mView = inflater.inflate(R.layout.fragment_official_acting, container, false);
        boundAnchorButton = (LinearLayout)mView.findViewById(R.id.btn_bound_anchor);
        inviteAnchorButton = (LinearLayout)mView.findViewById(R.id.btn_invite_anchor);
        giftDeductButton = (LinearLayout)mView.findViewById(R.id.btn_gift_deduct);
        anchorAttendanceButton = (LinearLayout)mView.findViewById(R.id.btn_anchor_attendance);
        fansGrowthButton = (LinearLayout)mView.findViewById(R.id.btn_fans_growth);
        wechatVisitorButton = (LinearLayout)mView.findViewById(R.id.btn_wechat_visitor);
        anchorShareButton = (LinearLayout)mView.findViewById(R.id.btn_anchor_share);

        // Must come after the seven findViewById calls, since it attaches this fragment as the
        // click listener of each row.
        bindClickListeners();

        NBSFragmentSession.fragmentOnCreateViewEnd(OfficialActingFragment.class.getName(), "com.calrovel.live.fragment.OfficialActingFragment");
        return mView;
    }

    private void bindClickListeners() {
        boundAnchorButton.setOnClickListener(this);
        inviteAnchorButton.setOnClickListener(this);
        giftDeductButton.setOnClickListener(this);
        anchorAttendanceButton.setOnClickListener(this);
        fansGrowthButton.setOnClickListener(this);
        wechatVisitorButton.setOnClickListener(this);
        anchorShareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        super.onClick(view);


        // Dispatches by view id; ids not listed fall to default and open nothing.
        switch (view.getId()) {
            case R.id.btn_bound_anchor:
                // Declared in the first case, intent is in scope for the whole switch block, so
                // the later cases assign it without declaring it again.
                Intent intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "BoundAnchorFragment");
                startActivity(intent);
                break;
            case R.id.btn_invite_anchor:
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "InviteAnchorFragment");
                startActivity(intent);
                break;
            case R.id.btn_gift_deduct:
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "GiftDeductFragment");
                startActivity(intent);
                break;
            case R.id.btn_anchor_attendance:
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "RelatedDataQueryFragment");
                // The type goes as a String, not an int: attendance "1", fans growth "2", visitors
                // "3", share "4"; the receiving screen must read it as a string extra.
                intent.putExtra("type", String.valueOf(1));
                startActivity(intent);
                break;
            case R.id.btn_fans_growth:
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "RelatedDataQueryFragment");
                intent.putExtra("type", String.valueOf(2));
                startActivity(intent);
                break;
            case R.id.btn_wechat_visitor:
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "RelatedDataQueryFragment");
                intent.putExtra("type", String.valueOf(3));
                startActivity(intent);
                break;
            case R.id.btn_anchor_share:
                intent = new Intent(getActivity(), FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME", "RelatedDataQueryFragment");
                intent.putExtra("type", String.valueOf(4));
                startActivity(intent);
                break;
            default:
                // Unmatched ids start no activity, but the exit instrumentation call below still
                // runs.
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        // Nothing is released beyond what super.onDestroy does.
        super.onDestroy();

    }

    public NBSTraceUnit _nbsTraceUnit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(OfficialActingFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(OfficialActingFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(OfficialActingFragment.class.getName(), "com.calrovel.live.fragment.OfficialActingFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(OfficialActingFragment.class.getName(), "com.calrovel.live.fragment.OfficialActingFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(OfficialActingFragment.class.getName(), "com.calrovel.live.fragment.OfficialActingFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(OfficialActingFragment.class.getName(), "com.calrovel.live.fragment.OfficialActingFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(OfficialActingFragment.class.getName(), isVisible());
        super.onPause();
    }

}
