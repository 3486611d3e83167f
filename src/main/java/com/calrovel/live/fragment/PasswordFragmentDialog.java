/*
 * Shows a dialog that asks for a four-digit password. On confirm, the input is trimmed and checked
 * for exactly four characters, all digits; a match is stored in App.secretPsd, App.cryptCode is
 * set to 1, the optional listener is told, and the dialog closes. Any other input shows a toast,
 * and the dialog stays open. The close icon dismisses the dialog without changing any state.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.application.App;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DialogFragment using the TranslucentNoTitle style; the caller registers the callback with
 * setListener before showing it.
 */
@NBSInstrumented
public class PasswordFragmentDialog extends DialogFragment implements View.OnClickListener {
    //    用户界面
    private ImageView closeIcon;//  关闭图标
    private EditText passwordInput;//  密码输入框
    private Button confirmButton;//  确认按钮
    /**
     * May be null; in that case a confirmed password is still stored and the dialog still closes,
     * but no one is notified.
     */
    private PasswordDialogListener listener;  //密码弹窗的事件listener
    /**
     * Holds the last input read by confirmPassword, including rejected attempts.
     */
    private String password;//密码


    //    确认密码
    private void confirmPassword() {
//        获取输入的密码
        password = passwordInput.getText().toString().trim();
//      匹配输入密码的格式 必须是四位数字
        if (password.length() == 4 && isDigits(password)) {

            App.secretPsd = password;

            // Set only after a valid password is stored, alongside App.secretPsd.
            App.cryptCode = 1;
            if (listener != null) {
                listener.onPasswordConfirmed();
            }
            dismiss();

        } else {
            Toast.makeText(getActivity(), String.format(getString(R.string.please_input_exact_psd)), Toast.LENGTH_LONG).show();

        }
    }

    //  绑定事件的监听器
    private void bindListeners() {
        closeIcon.setOnClickListener(this);
        // The input field also gets this listener, but onClick has no case for its id, so its
        // clicks do nothing here.
        passwordInput.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    //    初始化
    private void initView(View view) {
        closeIcon = (ImageView) view.findViewById(R.id.iv_close_password_dialog);
        passwordInput = (EditText) view.findViewById(R.id.tv_import_password);
        confirmButton = (Button) view.findViewById(R.id.btn_affirm_password);
    }

    public void setListener(PasswordDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the confirm button and the close icon are handled; other ids only pass through the
        // instrumentation calls.
        switch (v.getId()) {
            case R.id.btn_affirm_password:
                confirmPassword();
                break;
            case R.id.iv_close_password_dialog:
                dismiss();
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public NBSTraceUnit _nbsTraceUnit;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(PasswordFragmentDialog.class.getName());
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style is set before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TranslucentNoTitle);
        NBSFragmentSession.fragmentOnCreateEnd(PasswordFragmentDialog.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(PasswordFragmentDialog.class.getName(), "com.calrovel.live.fragment.PasswordFragmentDialog", container);
        View view = inflater.inflate(R.layout.dialog_password_fragment, container, false);
        initView(view);
        bindListeners();
        // Lets the back key close the dialog, with the same effect as the close icon.
        setCancelable(true);
        NBSFragmentSession.fragmentOnCreateViewEnd(PasswordFragmentDialog.class.getName(), "com.calrovel.live.fragment.PasswordFragmentDialog");
        return view;
    }

    public interface PasswordDialogListener {
        void onPasswordConfirmed();
    }

    /**
     * matches() tests the whole string against one-or-more ASCII digits, so "" fails and "12 3"
     * fails; length is checked separately by confirmPassword.
     */
    public boolean isDigits(String str) {
        String reg = "[0-9]{1,}";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PasswordFragmentDialog.class.getName(), "com.calrovel.live.fragment.PasswordFragmentDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(PasswordFragmentDialog.class.getName(), "com.calrovel.live.fragment.PasswordFragmentDialog");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PasswordFragmentDialog.class.getName(), "com.calrovel.live.fragment.PasswordFragmentDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(PasswordFragmentDialog.class.getName(), "com.calrovel.live.fragment.PasswordFragmentDialog");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PasswordFragmentDialog.class.getName(), isVisible());
        super.onPause();
    }



}
