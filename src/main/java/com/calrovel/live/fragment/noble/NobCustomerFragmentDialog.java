/*
 * Dialog with a customer service contact. Its copy button puts a fixed WeChat id on the clipboard
 * and launches the WeChat app, but only when ShareSDK reports the WeChat client as valid;
 * otherwise it shows an install toast. The close button dismisses the dialog. onCreate makes it
 * cancelable and applies a translucent no-title style, and onCreateView finds the views before
 * wiring both clicks to the dialog itself.
 */
package com.calrovel.live.fragment.noble;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.utils.ToastUtils;

@NBSInstrumented
public class NobCustomerFragmentDialog extends DialogFragment implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    TextView customerWechatText;
    TextView copyWechatButton;
    RelativeLayout customerLayout;
    ImageView closeButton;


    /**
     * Called from onCreateView after both views are found, since setting listeners on unfound
     * views would fail.
     */
    private void bindClickListeners() {
        copyWechatButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Runs in a fixed order: client check, clipboard copy, then launch. If the WeChat client is
     * not valid it only shows a toast, so nothing is copied.
     */
    private void copyWechatAndOpen(String wechat_id) {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        if (!plat.isClientValid()) {
            ToastUtils.showToast(getContext(), getString(R.string.wchat_install));
        } else {
            // A detached dialog has no activity to supply the clipboard service, so the method
            // stops here.
            if (getActivity() == null) {
                return;
            }
            ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData cd = ClipData.newPlainText("Label", wechat_id);
            if (clip == null || cd == null) {
                return;
            }

            // The clipboard is filled before the launch, so the id is ready to paste once WeChat
            // opens.
            clip.setPrimaryClip(cd);

            // ACTION_MAIN with the launcher category and NEW_TASK, aimed at WeChat's launcher
            // activity, starts the app in its own task as tapping its icon would.
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_copy_customer_wchat:
                // The copied id is a constant in this method; the text shown in customerWechatText
                // is not read.
                String wechat_id = "example_support";
                copyWechatAndOpen(wechat_id);
                break;
            case R.id.iv_close:
                this.dismiss();
                break;

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(NobCustomerFragmentDialog.class.getName());
        super.onCreate(savedInstanceState);
        // Cancelable, so back or a touch outside closes it. setStyle must come before the dialog
        // is created, which is why it is called in onCreate.
        setCancelable(true);
        setStyle(STYLE_NORMAL, R.style.TranslucentNoTitle);
        NBSFragmentSession.fragmentOnCreateEnd(NobCustomerFragmentDialog.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(NobCustomerFragmentDialog.class.getName(), "com.calrovel.live.fragment.noble.NobCustomerFragmentDialog", container);
        View view = inflater.inflate(R.layout.dialog_nob_customer, container, false);
        customerWechatText = (TextView) view.findViewById(R.id.tv_customer_wchat);
        copyWechatButton = (TextView) view.findViewById(R.id.tv_copy_customer_wchat);
        customerLayout = (RelativeLayout) view.findViewById(R.id.rl_nob_customer);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        bindClickListeners();
        NBSFragmentSession.fragmentOnCreateViewEnd(NobCustomerFragmentDialog.class.getName(), "com.calrovel.live.fragment.noble.NobCustomerFragmentDialog");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * These lifecycle overrides only add instrumentation hooks around the superclass calls.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(NobCustomerFragmentDialog.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(NobCustomerFragmentDialog.class.getName(), "com.calrovel.live.fragment.noble.NobCustomerFragmentDialog");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(NobCustomerFragmentDialog.class.getName(), "com.calrovel.live.fragment.noble.NobCustomerFragmentDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(NobCustomerFragmentDialog.class.getName(), "com.calrovel.live.fragment.noble.NobCustomerFragmentDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(NobCustomerFragmentDialog.class.getName(), "com.calrovel.live.fragment.noble.NobCustomerFragmentDialog");
    }
}
