/*
 * Collects a contact string and a feedback text from two edit fields and posts them, together with
 * the current user id and token, to the feedback endpoint through HttpAction. onCreateView must
 * run before submitFeedback, because it binds both fields that submitFeedback reads. On a parsed
 * success code the response shows a toast and finishes the host activity. The other lifecycle
 * overrides only wrap the superclass calls with NBS session markers.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.helper.UserInfoManager;

/**
 * @描述 意见反馈
 **/
@NBSInstrumented
public class FeedbackFragment extends BaseFragment {

    /**
     * Holds the contact way and is bound to R.id.editText; it is null until onCreateView has run.
     */
    EditText contentLinkEdit;
    EditText contentEdit;
    public NBSTraceUnit traceUnit;

    /**
     * Checks the contact field before the content field, so when both are empty only the contact
     * tip is shown. A response that fails to parse or carries a non-success code ends silently,
     * with no toast.
     */
    public void submitFeedback() {
        String contactWay = contentLinkEdit.getText().toString();
        String connectContent = contentEdit.getText().toString();
        if (contactWay.isEmpty()) {
            ToastUtils.show(getContext(), getString(R.string.tips_link_no_isempty));
            return;
        }
        if (connectContent.isEmpty()) {
            ToastUtils.show(getContext(), getString(R.string.tips_content_is_noempty));
            return;
        }
        // The user id and token are read from UserInfoManager at call time, so they reflect the
        // account that is current when the user submits.
        HttpAction.getInstance().submitFeedback(AppConfig.FEEDBACK_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), contactWay, connectContent
                , new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(final String json) {
                        super.onSuccess(json);
                        // The response can arrive after the fragment has been detached;
                        // getActivity() would then return null and getString would throw, so the
                        // callback stops here.
                        if (!isAdded()) {
                            return;
                        }
                        // Parsing, the toast and finish() are posted to the UI thread, because
                        // widgets and the activity must be touched there; runOnUiThread runs at
                        // once if the callback is already on that thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonParseModel model = JsonUtil.getInstance().fromJson(json, CommonParseModel.class);
                                if (null != model && HttpFunction.isSuccess(model.code)) {
                                    ToastUtils.show(getContext(), getString(R.string.tips_submit_successful));
                                    // Closes the whole host activity, not just this fragment, once
                                    // the submission has succeeded.
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The begin and end markers bracket the inflation and view lookup, so the measured span
        // covers the whole view setup.
        NBSFragmentSession.fragmentOnCreateViewBegin(FeedbackFragment.class.getName(),
                "com.calrovel.live.fragment.FeedbackFragment", container);
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        contentLinkEdit = view.findViewById(R.id.editText);
        contentEdit = view.findViewById(R.id.editSign);
        NBSFragmentSession.fragmentOnCreateViewEnd(FeedbackFragment.class.getName(),
                "com.calrovel.live.fragment.FeedbackFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the superclass work falls inside the traced
        // span.
        NBSTraceEngine.startTracingInFragment(FeedbackFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(FeedbackFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(FeedbackFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(FeedbackFragment.class.getName(),
                "com.calrovel.live.fragment.FeedbackFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(FeedbackFragment.class.getName(),
                "com.calrovel.live.fragment.FeedbackFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(FeedbackFragment.class.getName(), "com.calrovel.live.fragment.FeedbackFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(FeedbackFragment.class.getName(), "com.calrovel.live.fragment.FeedbackFragment");
    }
}
