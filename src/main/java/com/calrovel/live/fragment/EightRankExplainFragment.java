/*
 * Shows a static explanation screen for the ranking, inflated from a fixed layout. The only
 * interaction is the back button, which closes the host activity; the rest of the methods forward
 * lifecycle events to the instrumentation around the base class calls.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrato.live.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class EightRankExplainFragment extends BaseFragment {
    ImageView backButton;
    LinearLayout titleBar;
    public NBSTraceUnit traceUnit;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(EightRankExplainFragment.class.getName(), "com.calrovel.live.fragment.EightRankExplainFragment", container);
        View view = inflater.inflate(com.calrovel.live.R.layout.fragment_eight_rank_explain, container, false);
        // btn_back is resolved through the imported R, while the layout and layout_bar use
        // com.calrovel.live.R. The inflated layout must contain both ids or findViewById returns null.
        backButton = view.findViewById(R.id.btn_back);
        titleBar = view.findViewById(com.calrovel.live.R.id.layout_bar);
        // The fragment itself is the listener, so its onClick override above handles the back tap.
        backButton.setOnClickListener(this);
        NBSFragmentSession.fragmentOnCreateViewEnd(EightRankExplainFragment.class.getName(), "com.calrovel.live.fragment.EightRankExplainFragment");
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the instrumentation measures
        // the base-class creation.
        NBSTraceEngine.startTracingInFragment(EightRankExplainFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(EightRankExplainFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(EightRankExplainFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(EightRankExplainFragment.class.getName(), "com.calrovel.live.fragment.EightRankExplainFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(EightRankExplainFragment.class.getName(), "com.calrovel.live.fragment.EightRankExplainFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(EightRankExplainFragment.class.getName(), "com.calrovel.live.fragment.EightRankExplainFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(EightRankExplainFragment.class.getName(), "com.calrovel.live.fragment.EightRankExplainFragment");
    }
}
