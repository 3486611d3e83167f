package com.calrovel.live.activity;

import com.calrovel.live.view.CommDialog;

/**
 * The viewer's answer to "switching rooms drops the link mic": confirming leaves the link mic and
 * unlocks the room pager; cancelling keeps both.
 */
class SwitchRoomConfirmListener implements CommDialog.Callback {
    final NewRoomActivity activity;

    SwitchRoomConfirmListener(NewRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.presenter.disconnectLinkMic(1);
        activity.viewPager.setScrollable(true);
    }

    @Override
    public void onCancel() {
    }
}
