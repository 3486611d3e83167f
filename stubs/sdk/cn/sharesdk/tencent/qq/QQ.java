// Stand-in for the ShareSDK QQ platform: a stand-in Platform named "QQ"; QQ sign-in is not rebuilt.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
