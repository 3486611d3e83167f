/*
 * Shows the signed-in user's invite code and copies it to the clipboard. onCreateView binds the
 * two views, wires the copy click and requests the code. The callback parses the JSON and posts
 * either the code (message 1) or the server message (message 2) to the fragmentHandler inherited
 * from BaseFragment. doHandler then shows the code or a long toast, and the copy action takes
 * whatever codeView currently shows.
 */
package com.calrovel.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.galmeto.base.helper.UserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：邀请主播
 */
@NBSInstrumented
public class InviteAnchorFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 邀请码
     */
    TextView codeView;
    /**
     * 复制按钮
     */
    RelativeLayout copyLayout;


    /**
     * Only the copy layout is wired; its id is the one case onClick handles.
     */
    private void bindClickListener() {
        copyLayout.setOnClickListener(this);
    }

    /**
     * Requests the code with the user's id and token. A null result posts nothing and a
     * JSONException is only printed, so in both cases the view keeps its layout text.
     */
    private void requestInviteCode() {
        HttpAction.getInstance().getInviteCode(AppConfig.INVITE_CODE_API, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // A missing data object yields an empty code, which is still shown on
                        // success.
                        String inviteCode = dataObject != null ? dataObject.optString("code") : "";
                        //如果请求成功
                        if (code.equals("200")) {
                            if (fragmentHandler != null) {
                                fragmentHandler.obtainMessage(1, inviteCode).sendToTarget();
                            }
                        } else {
                            if (fragmentHandler != null) {
                                fragmentHandler.obtainMessage(2, message).sendToTarget();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Both messages carry a String: the invite code for 1 and the server message for 2.
        String obj = (String) msg.obj;
        switch (msg.what) {
            case 1:
                codeView.setText(obj);
                break;
            case 2:
                Toast.makeText(getActivity(), obj, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        super.onClick(view);
        switch (view.getId()){
            case R.id.rl_copy_invited_code:
                // Uses the android.text.ClipboardManager interface. Before the code arrives, this
                // copies whatever text codeView shows at that moment, and the toast appears either
                // way.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(codeView.getText());
                Toast.makeText(getActivity(), "成功复制到剪切板", Toast.LENGTH_SHORT).show();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(InviteAnchorFragment.class.getName(), "com.calrovel.live.fragment.InviteAnchorFragment", container);
        // Inflates without attaching; the fragment manager adds the view to the container.
        View v = inflater.inflate(R.layout.fragment_invite_anchor, container, false);
        codeView = (TextView) v.findViewById(R.id.tv_invited_code);
        copyLayout = (RelativeLayout) v.findViewById(R.id.rl_copy_invited_code);
        bindClickListener();
        // The request starts after the views are bound, so codeView exists when doHandler sets the
        // code.
        requestInviteCode();
        NBSFragmentSession.fragmentOnCreateViewEnd(InviteAnchorFragment.class.getName(), "com.calrovel.live.fragment.InviteAnchorFragment");
        return v;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(InviteAnchorFragment.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(InviteAnchorFragment.class.getName(), "com.calrovel.live.fragment.InviteAnchorFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(InviteAnchorFragment.class.getName(), "com.calrovel.live.fragment.InviteAnchorFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(InviteAnchorFragment.class.getName(), "com.calrovel.live.fragment.InviteAnchorFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(InviteAnchorFragment.class.getName(), "com.calrovel.live.fragment.InviteAnchorFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the measured span covers the
        // superclass work, like the other lifecycle overrides here.
        NBSTraceEngine.startTracingInFragment(InviteAnchorFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(InviteAnchorFragment.class.getName());
    }
}
