// Stand-in for the ShareSDK WeChat callback activity: a plain Activity; no WeChat app sends it
// requests here, so the two request hooks are only called by whoever hands in a message.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
