/*
 * Shows a full-screen promotional dialog for an agent, with an animated image, a close icon and a
 * participate button. The host must call setAgentId before the user taps participate, because that
 * handler copies agentId into the WebTransportModel and into the PayWebDialogFragment it opens in
 * place of this dialog. When that payment dialog closes unpaid, it opens
 * OnePriceNoSendDialogFragment for the same agent. Its prepareExternalLaunch sets the static
 * paySuccess flag here. Every lifecycle override wraps its super call in paired NBS tracing calls.
 */
package com.calrovel.live.room.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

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
import com.calrovel.live.model.WebTransportModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.widget.SimpleWebpView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 心动弹窗，点击参与后打开充值页
 */
@NBSInstrumented
public class OnePriceHeartDialogFragment extends DialogFragment {

    /**
     * These view references are bound in onCreateView and stay null until then.
     */
    Button participateButton;
    ImageView closeImage;
    SimpleWebpView webpView;

    /**
     * Agent id supplied by setAgentId. If the host never calls it, null is what the payment dialog
     * and transport model receive.
     */
    String agentId;

    public NBSTraceUnit traceUnit;

    /**
     * Static, so it is shared by every instance in the process.
     * PayWebDialogFragment.prepareExternalLaunch sets it to true, and nothing in this class sets
     * it back.
     */
    public static Boolean paySuccess = false;

    /**
     * Runs on every onCreateView. It returns without a request when no user info is present,
     * because the request carries the user id and token.
     */
    private void requestHeartInfo(){

        if (UserInfoManager.INSTANCE.getUserInfo()==null)
            return;

        // Sends the fixed action code to the shared action URL with the current user id and token.
        // The reply arrives later in the callback below.
        HttpAction.getInstance().requestAction(AppConfig.ACTION_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), "gbym",new HttpBusinessCallback(){
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                try {
                    // A null body ends the callback before any parsing. Malformed JSON is caught
                    // and only logged, so the dialog stays as it is.
                    if (s==null)
                        return;
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(s);
                    jsonObject.optString("code");
                    jsonObject.optJSONObject("data");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override    //activity创建完成
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Layout is applied after super, once the dialog window exists. MATCH_PARENT on both axes,
        // with the transparent style, lets this dialog cover the whole screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace start comes before super.onCreate and the end after it, so the pair brackets
        // the whole call.
        NBSTraceEngine.startTracingInFragment(OnePriceHeartDialogFragment.class.getName());
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, for the untitled transparent style
        // to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Transparent);
        NBSFragmentSession.fragmentOnCreateEnd(OnePriceHeartDialogFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(OnePriceHeartDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceHeartDialogFragment",container);
        View contentView = inflater.inflate(R.layout.oneprice_heart, container, false);
        webpView = contentView.findViewById(R.id.oneprice_simpleview);
        closeImage = contentView.findViewById(R.id.img_close);
        // Loads the animated drawable and sets it to play automatically.
        webpView.loadRes(R.drawable.oneprice_big);
        webpView.setAutoPlay(true);


        participateButton = contentView.findViewById(R.id.button_participate);
        participateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // This dialog is dismissed first, so the payment dialog is shown in its place,
                // through the same fragment manager.
                OnePriceHeartDialogFragment.this.dismiss();

                WebTransportModel transportModel = new WebTransportModel();
                transportModel.url = AppConfig.RECHARGE_URL;
                transportModel.title = "充值";
                transportModel.agentId = agentId;

                // openWechat only stores agentId in the payment dialog. The payment dialog later
                // hands it to OnePriceNoSendDialogFragment if the user closes without paying.
                PayWebDialogFragment pay = new PayWebDialogFragment();
                pay.openWechat(agentId);

                // The transport model is attached only when the recharge URL is non-empty.
                if (!transportModel.url.isEmpty()) {
                    pay.setTransportModel(transportModel);
                }
                pay.show(OnePriceHeartDialogFragment.this.getFragmentManager(), "payWebDialogFragment");
                // This exit pairs with the enter call at the top of the handler.
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                OnePriceHeartDialogFragment.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Fired after all listeners are set. The request is asynchronous, so the view is returned
        // before any reply arrives.
        requestHeartInfo();
        NBSFragmentSession.fragmentOnCreateViewEnd(OnePriceHeartDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceHeartDialogFragment");
        return contentView;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(OnePriceHeartDialogFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(OnePriceHeartDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceHeartDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(OnePriceHeartDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceHeartDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(OnePriceHeartDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceHeartDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(OnePriceHeartDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceHeartDialogFragment");
    }
}
