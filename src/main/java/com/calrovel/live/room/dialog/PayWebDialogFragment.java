/*
 * Bottom-anchored payment dialog built on BaseCeDialogFragmen, which supplies the layout hook,
 * init and the close button used here. On init it sends a fixed action request for a logged-in
 * user and sets a full-size, undimmed window. prepareExternalLaunch marks the dialog paid and sets
 * OnePriceHeartDialogFragment.paySuccess; the next onResume then dismisses it. Closing while
 * unpaid opens OnePriceNoSendDialogFragment for the stored agent.
 */
package com.calrovel.live.room.dialog;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.calrovel.live.R;
import com.calrovel.live.activity.BaseCeDialogFragmen;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.galmeto.base.helper.UserInfoManager;

public class PayWebDialogFragment extends BaseCeDialogFragmen {
    /**
     * Stored by openWechat and passed on to the follow-up dialog.
     */
    String agentId2;
    /**
     * Never reset once true. It makes onResume close the dialog and stops onDismiss from opening
     * the follow-up dialog.
     */
    boolean paid = false;

    @Override
    public int getLayoutId() {
        return R.layout.bottom_pay;
    }

    /**
     * Returns without a request when no user info is present.
     */
    private void initViews() {
        if (UserInfoManager.INSTANCE.getUserInfo() == null)
            return;

        HttpAction.getInstance().requestAction(AppConfig.ACTION_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(),
                "gbcz", new HttpBusinessCallback() {
                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);

                    }
                });
    }

    public void openWechat(String agentId) {
        this.agentId2 = agentId;
    }

    @Override
    public void prepareExternalLaunch() {
        paid = true;
        OnePriceHeartDialogFragment.paySuccess = true;
    }

    @Override
    public void init() {
        initViews();
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // A dim amount of zero leaves whatever is behind the dialog fully visible.
        params.dimAmount = 0f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                PayWebDialogFragment.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    // closed without paying: show the follow-up dialog, unless the screen is going away
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!paid && isAdded()) {
            OnePriceNoSendDialogFragment noSend = new OnePriceNoSendDialogFragment();
            noSend.setAgentId(agentId2);
            noSend.show(getFragmentManager(), "one");
        }
    }

    /**
     * After prepareExternalLaunch, coming back to this screen dismisses the dialog. Because paid
     * is true, onDismiss then shows nothing more.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (paid)
            this.dismiss();
    }
}
