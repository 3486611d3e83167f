package com.calrovel.live.activity;

import com.calrovel.live.view.LinkMacDialog;

/**
 * The host's answer in the LinkMacDialog that UserInfoRunnable shows for a viewer's link-mic
 * request, sent with the requested link mode: accept, refuse, or refuse and refuse that viewer's
 * later requests too.
 */
class UserInfoListener implements LinkMacDialog.setListener {
    final UserInfoRunnable runnable;

    UserInfoListener(UserInfoRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAccept(String uid) {
        runnable.activity.presenter.startLinkMicRequest(uid, runnable.linkMicMode);
    }

    @Override
    public void onRefuse(String uid) {
        runnable.activity.presenter.rejectLinkMic(uid, runnable.linkMicMode);
    }

    @Override
    public void onRefuseWithRecord(String uid) {
        runnable.activity.presenter.rejectAndBlock(uid, runnable.linkMicMode);
    }
}
