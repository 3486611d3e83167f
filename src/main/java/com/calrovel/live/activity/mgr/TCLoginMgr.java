package com.calrovel.live.activity.mgr;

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

    public void logout() {
        loginCallback = null;
    }
}
