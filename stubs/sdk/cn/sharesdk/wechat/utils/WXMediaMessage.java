// Stand-in for the ShareSDK WeChat message handed to WechatHandlerActivity: holds its media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
