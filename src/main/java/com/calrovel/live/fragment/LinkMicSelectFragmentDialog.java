/*
 * Shows a translucent dialog along the bottom edge, at full width, offering two link-mic modes,
 * and reports the tapped one to a LinkmicSelectListener as 0 for the video icon or 1 for the audio
 * icon. onCreate sets the style, onCreateView inflates the layout and binds the three views to
 * onClick, and onStart sizes the window. The listener must be set with setListener before the user
 * taps. Without it the mode icons do nothing, and only the view_click area closes the dialog. The
 * tracing calls wrap each lifecycle method around its super call.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;

/**
 * 选择连麦方式类型
 */
@NBSInstrumented
public class LinkMicSelectFragmentDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Tapping this area closes the dialog without a choice. It and the two icon fields are filled
     * in onCreateView and are null until then.
     */
    View viewClick;
    ImageView videoLinkmicView;
    View audioLinkmicView;
    private LinkmicSelectListener listener;
    public NBSTraceUnit traceUnit;

    //初始化控件时绑定 事件
    private void bindClickListeners() {
        // Must run after onCreateView has found all three views, since it dereferences each one.
        viewClick.setOnClickListener(this);
        videoLinkmicView.setOnClickListener(this);
        audioLinkmicView.setOnClickListener(this);
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one. Passing null makes the
     * mode icons ignore taps.
     */
    public void setListener(LinkmicSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // The dialog closes only after a listener has received the choice, so with no listener set
        // it stays open.
        if (id == R.id.iv_video_linkmic) {
            if (listener != null) {
                listener.onModeSelected(0);
                dismiss();
            }
        } else if (id == R.id.iv_audio_linkmic) {
            if (listener != null) {
                listener.onModeSelected(1);
                dismiss();
            }

        } else if (id == R.id.view_click) {
            // The background area dismisses whether or not a listener is set.
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(LinkMicSelectFragmentDialog.class.getName());
        super.onCreate(savedInstanceState);
        // setStyle only has effect before the dialog is created, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TranslucentNoTitle);
        NBSFragmentSession.fragmentOnCreateEnd(LinkMicSelectFragmentDialog.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(LinkMicSelectFragmentDialog.class.getName(),
                "com.calrovel.live.fragment.LinkMicSelectFragmentDialog", container);
        View view = inflater.inflate(R.layout.fragment_dialog_linkmic_select, container, false);
        viewClick = view.findViewById(R.id.view_click);
        videoLinkmicView = view.findViewById(R.id.iv_video_linkmic);
        audioLinkmicView = view.findViewById(R.id.iv_audio_linkmic);
        // Binding depends on the three lookups above, so it must come after them.
        bindClickListeners();
        NBSFragmentSession.fragmentOnCreateViewEnd(LinkMicSelectFragmentDialog.class.getName(),
                "com.calrovel.live.fragment.LinkMicSelectFragmentDialog");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(LinkMicSelectFragmentDialog.class.getName(),
                "com.calrovel.live.fragment.LinkMicSelectFragmentDialog");
        super.onStart();

        // super.onStart has shown the dialog at this point. BOTTOM gravity with MATCH_PARENT width
        // pins the dialog to the lower edge at full width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        NBSFragmentSession.fragmentStartEnd(LinkMicSelectFragmentDialog.class.getName(),
                "com.calrovel.live.fragment.LinkMicSelectFragmentDialog");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(LinkMicSelectFragmentDialog.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(LinkMicSelectFragmentDialog.class.getName(),
                "com.calrovel.live.fragment.LinkMicSelectFragmentDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(LinkMicSelectFragmentDialog.class.getName(),
                "com.calrovel.live.fragment.LinkMicSelectFragmentDialog");
    }

    /**
     * onClick calls this at most once per tap and then dismisses the dialog.
     */
    public interface LinkmicSelectListener {

        /**
         * @param type 0 代表视频，1代表语音
         */
        void onModeSelected(int type);
    }
}
