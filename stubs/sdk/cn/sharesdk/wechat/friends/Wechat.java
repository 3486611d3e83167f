// Stand-in for the ShareSDK WeChat platform: a stand-in Platform named "Wechat"; WeChat sign-in and sharing are not rebuilt.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
