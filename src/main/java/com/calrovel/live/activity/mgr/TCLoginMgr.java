package com.calrovel.live.activity.mgr;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * Keeps the instant-messaging login of the current user and tells a listener how it went.
 */
public class TCLoginMgr {
    private static final TCLoginMgr INSTANCE = new TCLoginMgr();
    private TCLoginCallback loginCallback;

    public interface TCLoginCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public static TCLoginMgr getInstance() {
        return INSTANCE;
    }

    public void setLoginCallback(TCLoginCallback callback) {
        this.loginCallback = callback;
    }

    /** Ends the IM session of the user who logs out; the listener is dropped with it. */
    public void logout() {
        loginCallback = null;
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
