/*
 * Lets the signed-in user link a WeChat account. The bind button starts WeChat authorization
 * through ShareUtils. On completion, the union id is read from the platform's stored account data
 * and posted with the user id and token to the bind endpoint. The HTTP callback posts message 1
 * (server reported success) or 2 (server refused or connection failed) to fragmentHandler.
 * doHandler then swaps the bind layout for the success or fail layout showing that message. Three
 * controls just finish the hosting activity, and the NBS calls bracket each lifecycle stage for
 * the NetworkBench tracing agent.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.funaction.ShareUtils;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.LoadingDialog;
import com.galmeto.base.helper.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

@NBSInstrumented
public class BindWeiChatFragment extends BaseFragment {


    LinearLayout layoutBind;
    LinearLayout layoutBindSuccess;
    LinearLayout layoutBindFail;
    TextView btnBind;
    TextView btnGoBack;
    TextView btnBackFinish;

    TextView textBindFailTip;

    TextView textBindSuccessTip;

    ImageView imageBack;

    private ShareUtils shareUtils;
    /**
     * Any what other than 1 is handled as failure. msg.obj is read with toString in both branches,
     * so every posted message must carry non-null text.
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        if (msg.what == 1) {
            ToastUtils.show(getActivity(), msg.obj.toString());
            // The loading dialog opened by the bind click stays up through authorization and the
            // HTTP request, and is closed here once a result message arrives.
            LoadingDialog.dismiss();
            layoutBind.setVisibility(View.GONE);
            layoutBindSuccess.setVisibility(View.VISIBLE);
            textBindSuccessTip.setText(msg.obj.toString());

        } else {
            ToastUtils.show(getActivity(), msg.obj.toString());
            LoadingDialog.dismiss();
            layoutBind.setVisibility(View.GONE);
            layoutBindFail.setVisibility(View.VISIBLE);
            textBindFailTip.setText(msg.obj.toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(BindWeiChatFragment.class.getName(),
                "com.calrovel.live.fragment.BindWeiChatFragment", container);
        View view = inflater.inflate(R.layout.fragment_bind_weichat, container, false);
        layoutBind = (LinearLayout) view.findViewById(R.id.ll_bind);
        layoutBindSuccess = (LinearLayout) view.findViewById(R.id.ll_bind_success);
        layoutBindFail = (LinearLayout) view.findViewById(R.id.ll_bind_fail);
        btnBind = (TextView) view.findViewById(R.id.btn_bind);
        btnGoBack = (TextView) view.findViewById(R.id.btn_go_back);
        btnBackFinish = (TextView) view.findViewById(R.id.btn_goback);
        textBindFailTip = (TextView) view.findViewById(R.id.tv_bind_fail_tip);
        textBindSuccessTip = (TextView) view.findViewById(R.id.tv_bind_success_tip);
        imageBack = (ImageView) view.findViewById(R.id.iv_back);
        // A new ShareUtils is created each time the view is built, and the bind click handler uses
        // it.
        shareUtils = new ShareUtils();


        // onComplete leaves the dialog open because a result message will follow; onError and
        // onCancel close it because nothing else will.
        final ShareUtils.ShareCallBack shareCallBack = new ShareUtils.ShareCallBack() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> var3) {
                // Passes the key "unionid", which bindWeChat looks up in the platform's exported
                // account data.
                bindWeChat(platform,"unionid","weixin");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LoadingDialog.dismiss();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LoadingDialog.dismiss();

            }
        };


        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                LoadingDialog.show(getActivity());
               // When authorize returns false the dialog is closed at once. Otherwise it stays
               // open until a callback or doHandler closes it.
               if (!shareUtils.authorize(getContext(), Wechat.NAME,shareCallBack)){
                   LoadingDialog.dismiss();
               }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Both back buttons and the back image do the same thing: finish the hosting activity.
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        btnBackFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getActivity().finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(BindWeiChatFragment.class.getName(),
                "com.calrovel.live.fragment.BindWeiChatFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindWeChat(Platform platform, String unionIdname, String type) {
            // The platform's stored account data is exported as a JSON string, which is then
            // parsed for the key named by unionIdname.
            String userIcon = platform.getDb().exportData();
            try {
                // init throws JSONException on text that is not a JSON object. It is caught below,
                // and in that case no bind request is sent. optString does not throw when the key
                // is missing.
                String otherId = NBSJSONObjectInstrumentation.init(userIcon).optString(unionIdname);
                // The user id and token come from UserInfoManager at call time, so the request is
                // tied to whoever is signed in when authorization completes.
                HttpAction.getInstance().bindWechat(AppConfig.BIND_WECHAT_URL, UserInfoManager.INSTANCE.getUserIdtoString(),otherId,UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // A null result posts no message, so the layouts stay as they are.
                        if (result != null) {
                            CommonModel commonModel = JsonUtil.getInstance().fromJson(result, CommonModel.class);
                            // HttpFunction.isSuccess judges the server's code; the server's own
                            // message text becomes the text shown on the success layout.
                            if (commonModel != null && HttpFunction.isSuccess(commonModel.code)) {
                                if (fragmentHandler != null) {
                                    fragmentHandler.obtainMessage(1, commonModel.message).sendToTarget();
                                }
                            }else {
                                // A response that does not parse into a CommonModel posts nothing.
                                if (fragmentHandler != null && commonModel != null) {
                                    fragmentHandler.obtainMessage(2, commonModel.message).sendToTarget();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Map<String, ?> error) {
                        // This error path posts what 2, so the screen shows the fail layout.
                        super.onFailure(error);
                        if (fragmentHandler != null) {
                            // A fixed connection-error text is posted in place of a server
                            // message.
                            fragmentHandler.obtainMessage(2, "无法连接服务器!请检查网络.").sendToTarget();
                        }
                    }
                });
            } catch (JSONException e) {
                // A parse failure is only logged, and the screen is left on the bind layout.
                e.printStackTrace();
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and the create stage is marked ended after it
        // returns.
        NBSTraceEngine.startTracingInFragment(BindWeiChatFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(BindWeiChatFragment.class.getName());
    }

    @Override
    public void onPause() {
        // The pause is reported with the current isVisible value before the superclass handles it.
        NBSFragmentSession.getInstance().fragmentSessionPause(BindWeiChatFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(BindWeiChatFragment.class.getName(),
                "com.calrovel.live.fragment.BindWeiChatFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(BindWeiChatFragment.class.getName(),
                "com.calrovel.live.fragment.BindWeiChatFragment");
    }

    @Override
    public void onStart() {
        // The start and resume stages are likewise bracketed by begin and end calls around the
        // superclass call.
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(BindWeiChatFragment.class.getName(),
                "com.calrovel.live.fragment.BindWeiChatFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(BindWeiChatFragment.class.getName(),
                "com.calrovel.live.fragment.BindWeiChatFragment");
    }

    public NBSTraceUnit _nbs_trace;
}
