// Stand-in for the ShareSDK WeChat app-extend media object: carries the extra info text.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
