/*
 * Shows a screen with a back button and a link to customer service, and opens a support chat when
 * the link is tapped. The back button finishes the host activity. The link builds a fresh
 * Information object from the current user's ID, name and avatar, the configured app key and group
 * ID, and device and channel details, then passes it to CustomerserviceManager.openChat. Each
 * lifecycle override calls super between a pair of NBS begin/end hooks, so the recorded span
 * covers the base class's work.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.customerservicemodule.CustomerserviceManager;
import com.sobot.chat.api.model.Information;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public  class DestroyNumFragment extends BaseFragment {

    ImageView backImage;
    TextView serviceLinkView;
    public NBSTraceUnit nbsTraceUnit;

    /**
     * Must run on the freshly inflated view, because both lookups search that view; after binding,
     * clicks on both views go to this fragment's onClick.
     */
    private void initView(View view) {
        backImage = (ImageView) view.findViewById(R.id.iv_user_agreement_back);
        serviceLinkView = (TextView) view.findViewById(R.id.tvLinkService);

        backImage.setOnClickListener(this);
        serviceLinkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Pairs with onClickEventExit at the end of this method; there is no early return in
        // between, so every click closes the span it opened.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The base class handles the click first, for every view, before the ID switch here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_user_agreement_back:
                // getActivity() returns null once the fragment is detached, so a late click does
                // nothing instead of throwing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;

            case R.id.tvLinkService:
                    // A new Information object is built on each tap, so the chat gets the user
                    // data current at that moment, not data cached when the view was created.
                    Information information = new Information();
                    information.setAppkey(EnvironmentConfig.ZC_APPKEY);
                    information.setUid(UserInfoManager.INSTANCE.getUserIdtoString());
                    information.setUname(UserInfoManager.INSTANCE.getUserName());
                    // Real name is filled with the user ID string, the same value given to setUid
                    // and customField1.
                    information.setRealname(UserInfoManager.INSTANCE.getUserIdtoString());
                    // Needs a logged-in user, because getAvatar is called on getUserInfo() without
                    // a null check.
                    information.setFace(UserInfoManager.INSTANCE.getUserInfo().getAvatar());
                    information.setRemark("");
                    // The visit URL and customField4 carry the same fixed label, which reads
                    // "official customer service".
                    information.setVisitUrl("官方客服");
                    information.setSkillSetId(EnvironmentConfig.ZC_GROUPID);
                    Map<String, String> customerFields = new HashMap<String, String>();
                    customerFields.put("customField1", UserInfoManager.INSTANCE.getUserIdtoString());
                    // Model and OS version are joined with no separator; for example, model "X1"
                    // and version "10" give "X110".
                    customerFields.put("customField2", Utility.getPhoneModel() + Utility.getSystemVersion());
                    // The fields are concatenated as written; for example, platform "android" and
                    // channel "c1" give "平台 android渠道 c1", with no space before the second label.
                    customerFields.put("customField3", "平台 " + AppConfig.PLATFORM + "渠道 " + AppConfig.CHANNEL);
                    customerFields.put("customField4", "官方客服");
                    information.setCustomerFields(customerFields);
                CustomerserviceManager.getInstance().openChat(getContext(), information);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(DestroyNumFragment.class.getName(),
                "com.calrovel.live.fragment.DestroyNumFragment", container);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_destroy_num_layout, container, false);
        initView(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(DestroyNumFragment.class.getName(),
                "com.calrovel.live.fragment.DestroyNumFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that base class creation falls inside the traced
        // span.
        NBSTraceEngine.startTracingInFragment(DestroyNumFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(DestroyNumFragment.class.getName());
    }

    @Override
    public void onPause() {
        // The visibility is reported before super.onPause runs, while isVisible() still reflects
        // the resumed state.
        NBSFragmentSession.getInstance().fragmentSessionPause(DestroyNumFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(DestroyNumFragment.class.getName(),
                "com.calrovel.live.fragment.DestroyNumFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(DestroyNumFragment.class.getName(),
                "com.calrovel.live.fragment.DestroyNumFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(DestroyNumFragment.class.getName(), "com.calrovel.live.fragment.DestroyNumFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(DestroyNumFragment.class.getName(),
                "com.calrovel.live.fragment.DestroyNumFragment");
    }
}
