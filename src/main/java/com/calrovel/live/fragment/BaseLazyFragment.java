/*
 * Defers a subclass's first data load until two events have both happened: the activity is created
 * and the page is first shown through setUserVisibleHint. Whichever of the two arrives second
 * triggers onLazyLoad. Later visibility changes go to onUserVisible or onUserHidden, and the first
 * hide goes to onFirstHidden. Pause and resume report the page to MobclickAgent.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class BaseLazyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set by the first lazyLoad call. From then on, every lazyLoad call runs onLazyLoad.
     */
    private boolean loaded = false;
    private boolean firstVisible = true;
    private boolean firstHidden = true;
    private boolean firstResume = true;

    // Loads only on the second call: once the activity is created and the page is first visible
    public synchronized void lazyLoad() {
        if (loaded) {
            onLazyLoad();
        } else {
            loaded = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    public void onLazyLoad() {

    }

    public void onFirstHidden() {
    }

    public void onUserHidden() {

    }

    public void onUserVisible() {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause, onUserHidden fires only while the page is marked visible to the user.
        if (getUserVisibleHint())
            onUserHidden();
        MobclickAgent.onPause(getActivity()); //清除activit页面退出栈，并向统计页面保存数据，页面退出
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is not reported to MobclickAgent; later resumes are.
        if (firstResume) {
            firstResume = false;
        } else {
            MobclickAgent.onResume(getActivity()); //activity界面开始，将页面压入栈
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstVisible) {
                firstVisible = false;
                lazyLoad();
            } else {
                onUserVisible();
            }
        } else {
            if (firstHidden) {
                firstHidden = false;
                onFirstHidden();
            } else {
                onUserHidden();
            }
        }
    }
}
