/*
 * Shows a small centered dialog with two text actions for an agent. One action only dismisses it.
 * The other dismisses it and opens a PayWebDialogFragment for the recharge page, passing the agent
 * id set through setAgentId. PayWebDialogFragment shows this dialog again whenever it closes
 * without a payment, so the two dialogs can alternate for as long as the user keeps declining.
 * Lifecycle overrides bracket their super calls with NBS tracing pairs.
 */
package com.calrovel.live.room.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.model.WebTransportModel;

/**
 *
 * 不花钱警告弹窗
 */
@NBSInstrumented
public class OnePriceNoSendDialogFragment extends DialogFragment {

    /**
     * These are bound in onCreateView and are null before it runs.
     */
    TextView noSayText,sendGiftText;
    View rootView;
    /**
     * Set by PayWebDialogFragment through setAgentId before show, and forwarded unchanged to the
     * next payment dialog.
     */
    String agentId;
    public NBSTraceUnit traceUnit;

    @Override    //activity创建完成
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // WRAP_CONTENT on both axes sizes the window to the layout rather than the screen, unlike
        // the full-screen heart dialog.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(OnePriceNoSendDialogFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Applied in onCreate because the style must be set before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Transparent);
        NBSFragmentSession.fragmentOnCreateEnd(OnePriceNoSendDialogFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(OnePriceNoSendDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceNoSendDialogFragment",container);
        rootView = inflater.inflate(R.layout.oneprice_nosend, container, false);

        noSayText = rootView.findViewById(R.id.tv_nosay);
        // Declining only dismisses; no payment dialog follows from this path.
        noSayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        sendGiftText = rootView.findViewById(R.id.tv_sendgift);
        sendGiftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Dismissed before the payment dialog is shown, so only one of the two is visible
                // at a time.
                dismiss();

                WebTransportModel transportModel = new WebTransportModel();
                transportModel.url = AppConfig.RECHARGE_URL;
                transportModel.title = "充值";
                transportModel.agentId = agentId;

                PayWebDialogFragment pay = new PayWebDialogFragment();
                // Hands agentId to the payment dialog. If that dialog closes unpaid, it can then
                // reopen this dialog for the same agent.
                pay.openWechat(agentId);

                // The model is attached only for a non-empty URL.
                if (!transportModel.url.isEmpty()) {
                    pay.setTransportModel(transportModel);
                }
                // Uses the same tag that PayWebDialogFragment uses when it shows this dialog.
                pay.show(OnePriceNoSendDialogFragment.this.getFragmentManager(), "one");
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(OnePriceNoSendDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceNoSendDialogFragment");
        return rootView;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(OnePriceNoSendDialogFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(OnePriceNoSendDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceNoSendDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(OnePriceNoSendDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceNoSendDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(OnePriceNoSendDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceNoSendDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(OnePriceNoSendDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceNoSendDialogFragment");
    }
}
