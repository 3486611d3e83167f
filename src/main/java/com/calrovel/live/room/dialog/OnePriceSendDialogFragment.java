/*
 * Shows a centered dialog whose single action buys a gift for the agent set through setAgentId.
 * Once the purchase result arrives, it reports the result to two host callbacks and closes. The
 * purchase goes through a GiftDataViewModel scoped to the host activity: the tap calls buyGrab,
 * and the result comes back asynchronously through its giftAnimationData LiveData, observed with
 * this fragment as lifecycle owner. The observer turns the result into a GiftAnimationModel for
 * the gift listener, then notifies the Click listener and dismisses. setAgentId, setGiftListener
 * and setClickListener must all be called before a result is delivered.
 */
package com.calrovel.live.room.dialog;

import android.arch.lifecycle.ViewModelProviders;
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
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.calrovel.live.R;
import com.calrovel.live.gift.GiftDialog;
import com.calrovel.live.gift.ViewModel.GiftDataViewModel;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.bean.live.GiftAnimationModel;
import com.galmeto.base.bean.live.GiftModel;
import com.galmeto.base.helper.UserInfoManager;

/**
 *
 * 心动送礼弹窗
 */
@NBSInstrumented
public class OnePriceSendDialogFragment extends DialogFragment {

    TextView sendGiftText;
    String agentId;
    /**
     * Activity-scoped, so it is the same instance other fragments of that activity get, and its
     * data is shared with them.
     */
    private GiftDataViewModel viewModel;
    /**
     * Receives the built animation model, so it must be set before a purchase result arrives.
     */
    private GiftDialog.OnGiftListener giftListener;
    /**
     * Notified after giftListener, once for each delivered result.
     */
    Click clickListener;
    public NBSTraceUnit traceUnit;

    @Override    //activity创建完成
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(OnePriceSendDialogFragment.class.getName());
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Transparent);
        // getActivity() must be non-null here, which holds in onCreate for an attached fragment.
        // The ViewModel outlives this dialog because it belongs to the activity.
        viewModel = ViewModelProviders.of(OnePriceSendDialogFragment.this.getActivity()).get(GiftDataViewModel.class);
        NBSFragmentSession.fragmentOnCreateEnd(OnePriceSendDialogFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(OnePriceSendDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceSendDialogFragment",container);
        View rootView = inflater.inflate(R.layout.oneprice_send, container, false);
        sendGiftText = rootView.findViewById(R.id.tv_sendgift);
        sendGiftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // Sending to yourself is refused. When the current user id string equals agentId,
                // a toast is shown and the handler returns, calling onClickEventExit first so the
                // instrumentation pair stays balanced. A null agentId never matches here.
                if (UserInfoManager.INSTANCE.getUserIdtoString().equals(agentId)) {
                    ToastUtils.showToast(getContext(),"不能赠送礼物给自己");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Without user info nothing is bought, and the click simply ends.
                if(null != UserInfoManager.INSTANCE.getUserInfo()){
                    // Called with fixed arguments. Nothing is returned here; the result arrives
                    // later through giftAnimationData.
                    viewModel.buyGrab(agentId,true,"49","1");
                }
                NBSActionInstrumentation.onClickEventExit();

            }
        });

        // Registered with this fragment as owner, so the observer only receives values while the
        // fragment is started and is removed when it is destroyed.
        viewModel.giftAnimationData.observe(this, dataBean -> {
            // A null value is ignored and the dialog stays open.
            if (dataBean == null) {
                return;
            }
            GiftAnimationModel controlCeAnimationModel = new GiftAnimationModel();
            // Copies each gift field from the result's grab_info into a fresh GiftModel, which
            // makeGiftAnimationModel takes alongside the raw result.
            GiftModel giftModel = new GiftModel();
            giftModel.setCid(dataBean.getGrab_info().getCid());
            giftModel.setId(dataBean.getGrab_info().getId());
            giftModel.setName(dataBean.getGrab_info().getGrab_name());
            giftModel.setImg(dataBean.getGrab_info().getImg());
            giftModel.setPrice(dataBean.getGrab_info().getPrice());
            giftModel.setMulti_click(dataBean.getGrab_info().getMulti_click());
            giftModel.setIs_luck(dataBean.getGrab_info().getIs_luck());
            giftModel.setComment(dataBean.getGrab_info().getComment());
            giftModel.setSvga(dataBean.getGrab_info().getSvga());
            giftModel.setCharge_assign(dataBean.getGrab_info().getCharge_assign());
            // Built from the current user, agentId and fixed arguments. daily_shell is then copied
            // from the result onto the returned model.
            controlCeAnimationModel = controlCeAnimationModel.makeGiftAnimationModel(dataBean, giftModel, UserInfoManager.INSTANCE.getUserInfo(), "1", 1, agentId);
            controlCeAnimationModel.setDaily_shell(dataBean.getDaily_shell());
            // The order is gift listener, then click listener, then dismiss. Both listeners are
            // called without null checks, so both must be set.
            giftListener.onGiftSent(true,controlCeAnimationModel);

            clickListener.onGiftSent();

            dismiss();
        });

        NBSFragmentSession.fragmentOnCreateViewEnd(OnePriceSendDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceSendDialogFragment");
        return rootView;
    }

    /**
     * Host callback with no data, called after the gift listener has received the animation model.
     */
    public interface Click {
        void onGiftSent();
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setClickListener(Click clickListener) {
        this.clickListener = clickListener;
    }

    public void setGiftListener(GiftDialog.OnGiftListener listener) {
        this.giftListener = listener;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(OnePriceSendDialogFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(OnePriceSendDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceSendDialogFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(OnePriceSendDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceSendDialogFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(OnePriceSendDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceSendDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(OnePriceSendDialogFragment.class.getName(), "com.calrovel.live.room.dialog.OnePriceSendDialogFragment");
    }
}
