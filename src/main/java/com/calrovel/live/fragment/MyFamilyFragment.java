/*
 * Lets the user join a family by typing an invitation code and pressing confirm. The confirm
 * button is shown only while the input holds text. Pressing it trims the code and warns when the
 * result is empty; otherwise it sends the code with the user id and token. The response goes as
 * message 261 through fragmentHandler to doHandler, which either shows a success message and
 * closes the activity or shows the server's message. The back button also closes the activity, and
 * lifecycle methods are bracketed by NBS instrumentation calls.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.JoinFamilyModel;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.helper.UserInfoManager;

@NBSInstrumented
public class MyFamilyFragment extends BaseFragment {
    ImageView backButton;
    TextView titleView;
    RelativeLayout barLayout;
    /**
     * Holds the invitation code; its text decides whether confirmButton is visible.
     */
    EditText codeInput;
    Button confirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(MyFamilyFragment.class.getName(),"com.calrovel.live.fragment.MyFamilyFragment",container);
        View view = inflater.inflate(R.layout.fragment_my_family, container, false);
        // The back button id comes from com.alrato.live.R; the comparison in onClick must use that
        // same class's id to match.
        backButton = view.findViewById(com.alrato.live.R.id.btn_back);
        titleView = view.findViewById(R.id.title);
        barLayout = view.findViewById(R.id.layout_bar);
        codeInput = view.findViewById(R.id.code);
        confirmButton = view.findViewById(R.id.btnConfirm);
        // The fragment listens on all three views, and onClick tells them apart by id.
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown on any change; afterTextChanged runs next for the same edit and hides it
                // again when the text ends up empty.
                confirmButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: deleting the last character makes onTextChanged set VISIBLE, and this
                // branch then sets GONE, so the button shows only for non-empty text, including
                // whitespace-only text.
                if (s.length() > 0) {
                    confirmButton.setVisibility(View.VISIBLE);
                } else {
                    confirmButton.setVisibility(View.GONE);
                }
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(MyFamilyFragment.class.getName(),"com.calrovel.live.fragment.MyFamilyFragment");
        return view;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnConfirm) {
            // Trimming means input such as "  " counts as empty and only produces the prompt
            // toast, even though the button was visible.
            String code = codeInput.getText().toString().trim();
            if (code.isEmpty()) {
                ToastUtils.show(getContext(), getString(R.string.tips_input_invitation_code));
            } else {
                joinFamily(code);
            }
        } else if (id == com.alrato.live.R.id.btn_back) {
            getActivity().finish();
        } else if (id == R.id.code) {
            // Tapping the field turns the cursor on; nothing in this fragment turns it off.
            codeInput.setCursorVisible(true);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void joinFamily(String code) {
        // Sends the user id, token and code. A null response or a missing fragmentHandler drops
        // the result, leaving the screen open with no message.
        HttpAction.getInstance().joinFamily(AppConfig.JOIN_FAMILY_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), code, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (response != null && fragmentHandler != null) {
                    // 261 must match the msg.what check in doHandler, where the JSON is parsed on
                    // the handler's thread instead of in the callback.
                    fragmentHandler.obtainMessage(261, response).sendToTarget();
                }
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        if (msg.what == 261) {
            // Parsed with the CommonParseModel<JoinFamilyModel> type, but only code and message
            // are read.
            CommonModel jFModel = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<JoinFamilyModel>>() {
            }.getType());
            if (jFModel == null) {
                return;
            }
            // Success shows the toast and then closes the host activity; failure keeps the screen
            // open so another code can be entered.
            if (HttpFunction.isSuccess(jFModel.code)) {
                ToastUtils.show(getContext(), getString(R.string.tips_inform_family));
                getActivity().finish();
            } else {
                ToastUtils.show(getContext(), jFModel.message);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(MyFamilyFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(MyFamilyFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(MyFamilyFragment.class.getName(), isVisible());
        super.onPause();
    }
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(MyFamilyFragment.class.getName(),"com.calrovel.live.fragment.MyFamilyFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(MyFamilyFragment.class.getName(),"com.calrovel.live.fragment.MyFamilyFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(MyFamilyFragment.class.getName(),"com.calrovel.live.fragment.MyFamilyFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(MyFamilyFragment.class.getName(),"com.calrovel.live.fragment.MyFamilyFragment");
    }
}
