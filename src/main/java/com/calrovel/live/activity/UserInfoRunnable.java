/*
 * Carries a user-info response, an extra string and a link-mic mode to mainHandler for
 * NewRoomActivity.showUserInfo. Running it opens a LinkMacDialog for the response's UinfoModel,
 * with a UserInfoListener that wraps this runnable.
 */
package com.calrovel.live.activity;

import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.view.LinkMacDialog;
import com.galmeto.base.bean.live.UinfoModel;

class UserInfoRunnable implements Runnable {
    final CommonParseModel model;
    final String extra;
    final int linkMicMode;
    final NewRoomActivity activity;

    UserInfoRunnable(NewRoomActivity activity, CommonParseModel model, String extra, int linkMicMode) {
        this.activity = activity;
        this.model = model;
        this.extra = extra;
        this.linkMicMode = linkMicMode;
    }

    @Override
    public void run() {
        new LinkMacDialog().show(activity, (UinfoModel) model.data, extra, new UserInfoListener(this));
    }
}
