/*
 * Shows a dialog telling the user that a red packet claim did not succeed, with a close button and
 * a link that opens the claim record dialog for the same packet id. The id goes into the argument
 * bundle in newInstance and is read back in onCreate, so it is still there when the framework
 * recreates the fragment. Each lifecycle method is wrapped in paired tracing calls that mark where
 * the framework's own work begins and ends.
 */
package com.calrovel.live.fragment.redpacket;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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

@NBSInstrumented
public class RedPacketFailFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Bundle key shared by newInstance and onCreate; both must use the same string or redId stays
     * null.
     */
    private static final String RED_ID_KEY = "red_id";

    private String redId;
    ImageView closeView;
    TextView recordView;
    public NBSTraceUnit traceUnit;

    /**
     * Use this instead of the constructor so the id is kept in the arguments, which the framework
     * restores on recreation.
     */
    public static RedPacketFailFragment newInstance(String redId) {
        RedPacketFailFragment fragment = new RedPacketFailFragment();
        Bundle args = new Bundle();
        args.putString(RED_ID_KEY, redId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Only the two views wired in onCreateView are routed here; any other id falls through
        // with no action.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_packet_record:
                // The record dialog opens on top of this one, which is not dismissed, so closing
                // the record dialog returns here.
                RedPacketGetRecordFragment.newInstance(redId).show(getFragmentManager(), "dialog");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(RedPacketFailFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Must run before the dialog is built, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TranslucentNoTitle);
        Bundle arguments = getArguments();
        // Arguments are null only if the fragment was created without newInstance, and redId then
        // stays null.
        if (arguments != null) {
            redId = arguments.getString(RED_ID_KEY);
        }
        NBSFragmentSession.fragmentOnCreateEnd(RedPacketFailFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(RedPacketFailFragment.class.getName(), "com.calrovel.live.fragment.redpacket.RedPacketFailFragment", container);
        // attachToRoot is false because the dialog fragment places the returned view itself.
        View inflate = inflater.inflate(R.layout.fragment_red_packet_fail, container, false);
        closeView = ((ImageView) inflate.findViewById(R.id.iv_close));
        recordView = ((TextView) inflate.findViewById(R.id.iv_packet_record));
        closeView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        NBSFragmentSession.fragmentOnCreateViewEnd(RedPacketFailFragment.class.getName(), "com.calrovel.live.fragment.redpacket.RedPacketFailFragment");
        return inflate;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Reports the current visibility to the tracing session before the framework pauses the
        // fragment.
        NBSFragmentSession.getInstance().fragmentSessionPause(RedPacketFailFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume and start are each bracketed by begin and end calls around the framework call, so
        // the tracer can time them.
        NBSFragmentSession.fragmentSessionResumeBegin(RedPacketFailFragment.class.getName(), "com.calrovel.live.fragment.redpacket.RedPacketFailFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(RedPacketFailFragment.class.getName(), "com.calrovel.live.fragment.redpacket.RedPacketFailFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(RedPacketFailFragment.class.getName(), "com.calrovel.live.fragment.redpacket.RedPacketFailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(RedPacketFailFragment.class.getName(), "com.calrovel.live.fragment.redpacket.RedPacketFailFragment");
    }

}
