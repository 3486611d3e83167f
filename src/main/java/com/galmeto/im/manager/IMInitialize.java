package com.galmeto.im.manager;

import android.content.Context;

import com.galmeto.base.bean.user.LoginModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.SdkConfig;
import com.galmeto.im.UserinfoProvider;
import com.galmeto.im.dispatcher.MessageReceiver;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * Starts the IM layer: the receiver that dispatches incoming messages, and the account IMManager
 * logs in with.
 */
public class IMInitialize {
    private static final IMInitialize instance = new IMInitialize();
    private static SdkConfig config;

    /**
     * The account of the app's login ("" while nobody is logged in) and the IM signature the login
     * reply carried, unless ImEngine.init sets another provider.
     */
    public static UserinfoProvider loginInfo = new UserinfoProvider() {
        @Override
        public String getUserId() {
            return UserInfoManager.INSTANCE.hasLogin() ? UserInfoManager.INSTANCE.getUserIdtoString() : "";
        }

        @Override
        public String getUserSig() {
            LoginModel login = UserInfoManager.INSTANCE.getLoginInfo();
            return login == null ? "" : login.getSig();
        }
    };

    public static IMInitialize getInstance() {
        return instance;
    }

    public static void setConfig(SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    public static void setUserinfoProvider(UserinfoProvider provider) {
        loginInfo = provider;
    }

    /**
     * Lets the receiver take incoming messages again, e.g. after IMManager.unregisterReceiver.
     */
    public void init(Context context) {
        MessageReceiver.getInstance().register();
    }

    /**
     * Online: receive messages and log in with loginInfo. Offline: stop receiving and log out.
     * The callback gets the SDK's answer.
     */
    public void setEnabled(TIMCallBack callback, boolean isOpen) {
        if (isOpen) {
            MessageReceiver.getInstance().register();
            TIMManager.getInstance().login(loginInfo.getUserId(), loginInfo.getUserSig(), callback);
        } else {
            MessageReceiver.getInstance().unregister();
            TIMManager.getInstance().logout(callback);
        }
    }
}
