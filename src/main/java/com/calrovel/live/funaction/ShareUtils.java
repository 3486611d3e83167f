package com.calrovel.live.funaction;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in through ShareSDK: authorize asks the named platform (QQ.NAME, Wechat.NAME)
 * for the user's profile and reports it to the callback.
 */
public class ShareUtils {

    public interface ShareCallBack extends PlatformActionListener {
    }

    /**
     * Returns false, and reports nothing, when the platform's client is not installed; otherwise
     * the previous authorization is dropped and the callback gets the new one.
     */
    public boolean authorize(Context context, String platformName, ShareCallBack callBack) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null || !platform.isClientValid()) {
            return false;
        }
        platform.setPlatformActionListener(callBack);
        platform.removeAccount(true);
        platform.showUser(null);
        return true;
    }
}
