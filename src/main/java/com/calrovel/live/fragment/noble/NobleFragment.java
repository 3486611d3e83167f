/*
 * Shows the privilege page for one VIP tier. newInstance stores a tier key and an agent id as
 * fragment arguments, and onCreate reads them back. onCreateView then inflates the layout, wires
 * the badge, the name label and a three-column privilege grid in initView, and fills them in
 * applyLevel. applyLevel must run after initView because it writes to the views without null
 * checks. Clicks on the buy-info text go through onClick, which opens the rules URL in
 * WebActivity. The networkbench session calls bracket each lifecycle callback.
 */
package com.calrovel.live.fragment.noble;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.NoblePrivilegeAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.model.WebTransportModel;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class NobleFragment extends BaseFragment {
    public NBSTraceUnit _nbs_trace;
    private ImageView nobleIcon;
    private TextView nobleName;
    private TextView buyInfoView;
    private RecyclerView privilegeList;
    /**
     * Tier key read from the "fragmentData" argument in onCreate. applyLevel switches on it, and
     * only "1" to "5" change the screen.
     */
    private String fragmentData;
    private String agentId;
    private NoblePrivilegeAdapter privilegeAdapter;
    /**
     * One list object, shared between applyLevel and the adapter. initView passes it to the
     * adapter's constructor, and applyLevel clears and refills it in place, so each known tier
     * leaves exactly nine icon ids in it.
     */
    private List<Integer> privilegeIcons = new ArrayList<>();
    /**
     * newInstance writes the agent id under the literal "agentid", so this key and that literal
     * must stay equal or onCreate reads null.
     */
    private static final String AGENT_ID_KEY = "agentid";
    /**
     * Sets the badge background and the name label, and rebuilds the nine privilege icons for the
     * tier in fragmentData. The five cases share one shape and differ only in which drawables and
     * label they pick. Several icons (for example vip_qqh_icon and vip_jctx_icon) appear in every
     * tier.
     */
    private void applyLevel()
    {
        // Clearing first stops icons from an earlier call from piling up, so a second call still
        // yields nine entries and not eighteen.
        privilegeIcons.clear();
        // fragmentData must be non-null, because a Java switch on a null String throws
        // NullPointerException. Any key other than "1" to "5" matches no case, which leaves the
        // list empty and the views and adapter untouched.
        switch (fragmentData){
            case "1":
                nobleIcon.setBackgroundResource(R.drawable.norml_vip);
                nobleName.setText("普通VIP");
                privilegeIcons.add(R.drawable.vip_xylw_icon);
                privilegeIcons.add(R.drawable.vip_qqh_icon);
                privilegeIcons.add(R.drawable.vip_jctx_icon);
                privilegeIcons.add(R.drawable.vip_lm_icon);
                privilegeIcons.add(R.drawable.vip_shlw_icon);
                privilegeIcons.add(R.drawable.vip_ljb_icon);
                privilegeIcons.add(R.drawable.vip_zskf_icon);
                privilegeIcons.add(R.drawable.vip_fjy_icon);
                privilegeIcons.add(R.drawable.vip_ftr_icon);
                // The adapter is null only if this runs before initView; from onCreateView it is
                // always set. setNewData plus notifyDataSetChanged makes the grid redraw with the
                // refilled list.
                if (privilegeAdapter != null) {
                    privilegeAdapter.setNewData(privilegeIcons);
                    privilegeAdapter.notifyDataSetChanged();
                }

                break;
            case "2":
                nobleIcon.setBackgroundResource(R.drawable.gold_vip);
                nobleName.setText("黄金VIP");
                privilegeIcons.add(R.drawable.hj_xylw_icon);
                privilegeIcons.add(R.drawable.vip_qqh_icon);
                privilegeIcons.add(R.drawable.vip_jctx_icon);
                privilegeIcons.add(R.drawable.hj_lm_icon);
                privilegeIcons.add(R.drawable.hj_shlw_icon);
                privilegeIcons.add(R.drawable.hj_ljb_icon);
                privilegeIcons.add(R.drawable.vip_zskf_icon);
                privilegeIcons.add(R.drawable.vip_fjy_icon);
                privilegeIcons.add(R.drawable.vip_ftr_icon);
                if (privilegeAdapter != null) {
                    privilegeAdapter.setNewData(privilegeIcons);
                    privilegeAdapter.notifyDataSetChanged();
                }
                break;
            case "3":
                nobleIcon.setBackgroundResource(R.drawable.platinum_vip);
                nobleName.setText("铂金VIP");
                privilegeIcons.add(R.drawable.bj_xylw_icon);
                privilegeIcons.add(R.drawable.vip_qqh_icon);
                privilegeIcons.add(R.drawable.vip_jctx_icon);
                privilegeIcons.add(R.drawable.hj_lm_icon);
                privilegeIcons.add(R.drawable.bj_shlw_icon);
                privilegeIcons.add(R.drawable.bj_ljb_icon);
                privilegeIcons.add(R.drawable.vip_zskf_icon);
                privilegeIcons.add(R.drawable.vip_fjy_icon);
                privilegeIcons.add(R.drawable.vip_ftr_icon);
                if (privilegeAdapter != null) {
                    privilegeAdapter.setNewData(privilegeIcons);
                    privilegeAdapter.notifyDataSetChanged();
                }

                break;
            case "4":
                nobleIcon.setBackgroundResource(R.drawable.diamond_vip);
                nobleName.setText("钻石VIP");
                privilegeIcons.add(R.drawable.zs_xylw_icon);
                privilegeIcons.add(R.drawable.vip_qqh_icon);
                privilegeIcons.add(R.drawable.vip_jctx_icon);
                privilegeIcons.add(R.drawable.hj_lm_icon);
                privilegeIcons.add(R.drawable.zs_shlw_icon);
                privilegeIcons.add(R.drawable.zs_ljb_icon);
                privilegeIcons.add(R.drawable.zs_zskf_icon);
                privilegeIcons.add(R.drawable.zs_fjy_icon);
                privilegeIcons.add(R.drawable.vip_ftr_icon);
                if (privilegeAdapter != null) {
                    privilegeAdapter.setNewData(privilegeIcons);
                    privilegeAdapter.notifyDataSetChanged();
                }
                break;
            case "5":
                nobleIcon.setBackgroundResource(R.drawable.extreme_vip);
                nobleName.setText("至尊VIP");
                privilegeIcons.add(R.drawable.zz_xylw_icon);
                privilegeIcons.add(R.drawable.vip_qqh_icon);
                privilegeIcons.add(R.drawable.vip_jctx_icon);
                privilegeIcons.add(R.drawable.hj_lm_icon);
                privilegeIcons.add(R.drawable.zz_shlw_icon);
                privilegeIcons.add(R.drawable.zz_ljb_icon);
                privilegeIcons.add(R.drawable.zs_zskf_icon);
                privilegeIcons.add(R.drawable.zs_fjy_icon);
                privilegeIcons.add(R.drawable.zz_ftr_icon);
                if (privilegeAdapter != null) {
                    privilegeAdapter.setNewData(privilegeIcons);
                    privilegeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Factory that packs the tier key and agent id into the arguments Bundle. Arguments survive
     * fragment re-creation, so onCreate reads them there rather than relying on constructor
     * fields.
     */
    public static NobleFragment newInstance(String data,String id) {
        NobleFragment fragment = new NobleFragment();
        Bundle args = new Bundle();
        args.putString("fragmentData", data);
        args.putString("agentid",id);
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * The enter and exit instrumentation calls wrap the whole handler, so every branch must fall
     * through to the final exit call rather than return early.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // BaseFragment gets the click first; the switch below then handles only this fragment's
        // two ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_nob_customer:
                // getFragmentManager returns null once the fragment is detached, so the dialog is
                // shown only while it is still attached.
                if (getFragmentManager() != null) {
                    NobCustomerFragmentDialog dialog = new NobCustomerFragmentDialog();
                    dialog.show(getFragmentManager(), "dialog");
                }
                break;
            case R.id.tvBuyNobleInfo:
                WebTransportModel model = new WebTransportModel();
                model.url = AppConfig.nobilityRuleUrl;
                // The title travels with the URL inside the Serializable model, which WebActivity
                // reads from the "msgBanner" extra.
                model.title = "贵族办理规则";
                // The rules page opens only when AppConfig.nobilityRuleUrl is non-empty; otherwise the click
                // does nothing.
                if (!model.url.isEmpty()) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("msgBanner", model);
                    intent.putExtras(mBundle);
                    getActivity().startActivity(intent);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Looks up the views and registers this fragment as the buy-info click listener. It also
     * builds the grid and binds the adapter to privilegeIcons, all before applyLevel fills
     * anything in.
     */
    private void initView(View root) {
        nobleIcon = (ImageView) root.findViewById(R.id.ivNobleIcon);
        nobleName = (TextView) root.findViewById(R.id.tvNobleName);
        buyInfoView = (TextView) root.findViewById(R.id.tvBuyNobleInfo);
        privilegeList = (RecyclerView) root.findViewById(R.id.rvPrivilegeList);
        buyInfoView.setOnClickListener(this);
        // GridLayoutManager extends LinearLayoutManager, so the cast and setOrientation apply.
        // With 3 columns and vertical orientation, each tier's nine icons form three rows of
        // three.
        LinearLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        privilegeList.setLayoutManager(mLayoutManager);
        privilegeAdapter = new NoblePrivilegeAdapter(privilegeIcons);
        privilegeList.setAdapter(privilegeAdapter);
    }

    private void initData() {
    }

    /**
     * The tracing start call comes before super.onCreate and the create-end call comes last.
     * Without arguments, fragmentData and agentId both stay null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(NobleFragment.class.getName());
        super.onCreate(savedInstanceState);
        Bundle mArgs = getArguments();
        if (mArgs != null) {
            fragmentData = mArgs.getString("fragmentData");
            agentId = mArgs.getString(AGENT_ID_KEY);
        }
        NBSFragmentSession.fragmentOnCreateEnd(NobleFragment.class.getName());
    }

    /**
     * Order matters here: inflate, then initView creates the views and adapter, then applyLevel
     * fills them. Swapping initView and applyLevel would dereference null views.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(NobleFragment.class.getName(), "com.calrovel.live.fragment.noble.NobleFragment", container);
        View root = inflater.inflate(R.layout.fragment_noble_layout, container, false);
        initView(root);
        initData();
        applyLevel();
        NBSFragmentSession.fragmentOnCreateViewEnd(NobleFragment.class.getName(), "com.calrovel.live.fragment.noble.NobleFragment");
        return root;
    }

    /**
     * Each override calls the session hooks around super in a fixed order: pause before super,
     * resume begin and end around it, start before and start-end after.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(NobleFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(NobleFragment.class.getName(), "com.calrovel.live.fragment.noble.NobleFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(NobleFragment.class.getName(), "com.calrovel.live.fragment.noble.NobleFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(NobleFragment.class.getName(), "com.calrovel.live.fragment.noble.NobleFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(NobleFragment.class.getName(), "com.calrovel.live.fragment.noble.NobleFragment");
    }
}
