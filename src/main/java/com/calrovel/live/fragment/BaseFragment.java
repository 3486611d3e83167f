/*
 * Base for the app's fragments. It owns a CommonHandler built with the fragment itself: subclasses
 * post to it and read its messages by overriding doHandler. It also reports pause and resume of
 * the host activity to the Umeng analytics agent. onDestroyView clears that handler's queue, so
 * subclasses overriding it call super to keep that step.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calrovel.live.utils.Handler.CommonDoHandler;
import com.calrovel.live.utils.Handler.CommonHandler;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class BaseFragment extends  Fragment implements View.OnClickListener,CommonDoHandler {
    /**
     * Constructed with this as its target, so it exists before any view is created and lives as
     * long as the fragment.
     */
    protected CommonHandler<BaseFragment> fragmentHandler = new CommonHandler<BaseFragment>(this);
    public CommonHandler<BaseFragment> getFragmentHandler() {
        return fragmentHandler;
    }

    @Override
    public void doHandler(Message msg) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call below, so the analytics agent receives matching pause and
        // resume calls for the host activity.
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Does nothing beyond the instrumentation enter and exit, so subclasses handle their
        // clicks entirely in their own overrides.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback and message, so nothing queued before this
        // point reaches doHandler after the view is gone.
        fragmentHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
