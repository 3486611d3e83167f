/*
 * Shows a non-cancelable dialog with a notice text whose two red, clickable phrases open the user
 * agreement and privacy policy screens, plus cancel and confirm buttons that record the user's
 * choice. onCreateView inflates the layout, looks up the views, then styles the text and binds the
 * buttons; initView has to come first because both later steps use the views it finds. Either
 * button stores a boolean under the key cleannetread in the cleannet preferences, false for cancel
 * and true for confirm, and then dismisses the dialog.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.utils.SharedPreferencesTool;

@NBSInstrumented
public class CleanNetDialog extends DialogFragment implements View.OnClickListener {
    TextView userInfoText;
    TextView cancelButton;
    TextView confirmButton;
    public NBSTraceUnit _nbs_trace;

    /**
     * Both buttons route to onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void setupAgreementText() {
        // 用户协议 (11-17) 和 隐私政策 (18-24)
        SpannableString tvString = new SpannableString(getString(R.string.login_toast_info));
        tvString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                NBSActionInstrumentation.onClickEventEnter(widget, this);
                // Opens the transparent host activity and names the fragment to show through the
                // FRAGMENTNAME extra; the second span does the same with the privacy fragment
                // name.
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "UserAgreementFragment");
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Called after the default link styling, so the span keeps the rest of it but is
                // drawn red with no underline.
                ds.setColor(Color.parseColor("#FF0000"));
                ds.setUnderlineText(false);
            }
        }, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "UserPrivateFragment");
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF0000"));
                ds.setUnderlineText(false);
            }
        }, 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userInfoText.setText(tvString);
        userInfoText.setTextColor(Color.parseColor("#757575"));
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the coloured
        // text would render but not respond.
        userInfoText.setMovementMethod(LinkMovementMethod.getInstance());
    }



    public static CleanNetDialog newInstance() {
        return new CleanNetDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(CleanNetDialog.class.getName());
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it sits in onCreate
        // rather than onCreateView.
        setStyle(STYLE_NORMAL, R.style.TranslucentNoTitle);
        NBSFragmentSession.fragmentOnCreateEnd(CleanNetDialog.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(CleanNetDialog.class.getName(), "com.calrovel.live.fragment.CleanNetDialog", container);
        View view = inflater.inflate(R.layout.dialog_clean_net, container, false);
        initView(view);
        // Back presses and outside touches do not dismiss the dialog, so it closes through the two
        // buttons.
        setCancelable(false);
        setupAgreementText();
        bindClickListeners();
        NBSFragmentSession.fragmentOnCreateViewEnd(CleanNetDialog.class.getName(), "com.calrovel.live.fragment.CleanNetDialog");
        return view;
    }

    private void initView(View view) {
        userInfoText = (TextView) view.findViewById(R.id.tvUserInfo);
        cancelButton = (TextView) view.findViewById(R.id.btnCancel);
        confirmButton = (TextView) view.findViewById(R.id.btnConfirm);


    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(CleanNetDialog.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CleanNetDialog.class.getName(), "com.calrovel.live.fragment.CleanNetDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(CleanNetDialog.class.getName(), "com.calrovel.live.fragment.CleanNetDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(CleanNetDialog.class.getName(), "com.calrovel.live.fragment.CleanNetDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(CleanNetDialog.class.getName(), "com.calrovel.live.fragment.CleanNetDialog");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Cancel and confirm write opposite values to the same preference key, so a later reader
        // can tell a decline from an accept.
        switch (v.getId()) {
            case R.id.btnCancel:
                SharedPreferencesTool.put(getActivity(), "cleannet", "cleannetread", Boolean.valueOf(false));
                dismiss();
                break;
            case R.id.btnConfirm:
                SharedPreferencesTool.put(getActivity(), "cleannet", "cleannetread", Boolean.valueOf(true));
                dismiss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
