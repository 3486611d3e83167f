/*
 * Shows a dialog that cannot be cancelled, with a "go recharge" button and a close icon, and
 * forwards taps on them to an optional FirstRechargeListener. Callers create it with newInstance,
 * may attach a listener with setListener, and then show it. onCreate applies the translucent
 * no-title style, and onCreateView inflates the layout, binds both views and registers this class
 * as their click handler. Only the close icon dismisses the dialog; the recharge button leaves it
 * open and leaves any follow-up to the listener.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;

/**
 * 描述：     首次充值活动弹窗
 */
@NBSInstrumented
public class FirstRechargeDialog extends DialogFragment implements View.OnClickListener {
    // 按钮：去充值
    Button rechargeButton;
    // 按钮：关闭
    ImageView closeView;
    /**
     * Optional; every callback is checked for null, so the dialog still works without one.
     */
    private FirstRechargeListener listener;
    public NBSTraceUnit traceUnit;

    /**
     * Creates the dialog without an arguments bundle, since no state is passed in.
     */
    public static FirstRechargeDialog newInstance() {
        FirstRechargeDialog dialog = new FirstRechargeDialog();
        return dialog;
    }

    /**
     * Must run only after both views are bound in onCreateView, or setOnClickListener would be
     * called on null.
     */
    private void bindClickListeners() {
        closeView.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
    }

    public void setListener(FirstRechargeListener listener) {
        this.listener = listener;
    }

    /**
     * Ids other than the two handled ones fall through without action, but the instrumentation
     * exit call still runs after the switch.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        switch (id) {
            case R.id.ivFirstClose:
                if (null != listener) {
                    listener.onCloseClick();
                }
                // Dismisses even when no listener is set; with setCancelable(false) the back key
                // and outside taps do not close the dialog, so this icon is the dialog's own way
                // out.
                dismiss();
                break;
            // Leaves the dialog showing; closing it after a recharge tap is up to the listener.
            case R.id.btnGoRecharge:
                if (null != listener) {
                    listener.onRechargeClick();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Receives the two button events; both are called on the click thread before any dismissal.
     */
    public interface FirstRechargeListener {
        void onCloseClick();

        void onRechargeClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(FirstRechargeDialog.class.getName());
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it sits in onCreate
        // rather than in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TranslucentNoTitle);
        NBSFragmentSession.fragmentOnCreateEnd(FirstRechargeDialog.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(FirstRechargeDialog.class.getName(),
                "com.calrovel.live.fragment.FirstRechargeDialog", container);
        View view = inflater.inflate(R.layout.dialog_first_recharge, container, false);
        rechargeButton = view.findViewById(R.id.btnGoRecharge);
        closeView = view.findViewById(R.id.ivFirstClose);
        // Blocks the back key and outside taps from dismissing, so only the close icon or a caller
        // can close the dialog.
        setCancelable(false);
        bindClickListeners();
        NBSFragmentSession.fragmentOnCreateViewEnd(FirstRechargeDialog.class.getName(),
                "com.calrovel.live.fragment.FirstRechargeDialog");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Passes isVisible() to the session pause, so the pause record carries whether the dialog
        // was on screen.
        NBSFragmentSession.getInstance().fragmentSessionPause(FirstRechargeDialog.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(FirstRechargeDialog.class.getName(),
                "com.calrovel.live.fragment.FirstRechargeDialog");
        // The NBS begin and end calls bracket super.onResume so that the resume work is measured.
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(FirstRechargeDialog.class.getName(),
                "com.calrovel.live.fragment.FirstRechargeDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(FirstRechargeDialog.class.getName(),
                "com.calrovel.live.fragment.FirstRechargeDialog");
        // The start markers wrap super.onStart in the same way as the resume and create hooks.
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FirstRechargeDialog.class.getName(),
                "com.calrovel.live.fragment.FirstRechargeDialog");
    }
}
