// Stand-in for the ShareSDK WeChat Moments platform: a stand-in Platform named "WechatMoments"; sharing is not rebuilt.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
