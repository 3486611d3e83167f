/*
 * Declares a second set of chat-room display callbacks on top of MvpView. They cover system and
 * gift messages, online and follow counts, user-info replies, mic-link and PK requests and
 * results, microphone and chat enabling, announcements, countdowns, room closing and quitting, and
 * login or follow prompts. Implementers only render; each callback carries the already-parsed
 * model, string or count to show.
 */
package com.calrovel.live.viewfeatures;

import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.model.linkmic.LinkMicModel;
import com.calrovel.live.model.linkmic.LinkMicRequestModel;
import com.calrovel.live.model.pk.RequestPKModel;
import com.calrovel.live.model.pk.ResponsePKModel;
import com.galmeto.base.bean.live.UinfoModel;

import java.util.ArrayList;

public interface NewChatRoomView extends MvpView {

    //[Ture]送礼信息
    void showSystemMessage(String msg, String exts, String type);

    /**
     * Overloaded by showOnlineCount(String, int); Java picks this version when the only argument
     * is an int.
     */
    void showOnlineCount(int onlineCount);
    //[Ture]用户信息返回
    void showUserInfo(CommonParseModel<UinfoModel> response, String msg, int reqType);
    //[Ture]请求连麦返回
    void showLinkMicRequest(LinkMicRequestModel model);
    //[Ture]邀请PK返回
    void showPKRequest(RequestPKModel model);
    //[Ture]PK响应
    void showPKResponse(ResponsePKModel model, boolean isMe, String type);

    //[Ture]更新会话列表、未读消息书
    void showMessageCount(String type, int count);
    //[Ture]直播间公告信息更新
    void showNotice(String msg, String loginUid);
    //[Ture]连麦相关信息
    void showLinkMicList(ArrayList<LinkMicModel> list);
    //[Ture]设置麦克风能否开启
    void setMicEnabled2(boolean successed);
    //[Ture]设置麦克风是否开启
    void setMicState(boolean open,String result);
    //[Ture]关注消息
    void showFollowCount(int count);
    //[Ture]设置对话能否接收
    void setChatEnabled(boolean b);
    //[Ture]贡献榜更新
    void showRankCount(String msg, int count);
    //[Ture]设置语音能否开启
    void setSpeakEnabled(boolean b);
    //[Ture]关闭连麦对话框
    void dismissDialog();
    void showTimeLeft(int showTime);
    //[Ture]断开了连麦
    void onLinkMicEnd();
    /**
     * Takes a message along with the count, unlike the int-only overload above; a call with both
     * arguments resolves here.
     */
    void showOnlineCount(String msg, int count);
    //[Ture]显示公告
    void showAnnouncement(String notice);
    //[Ture]隐藏键盘
    void hideKeyboard();
    //[Ture]显示热度
    void showHeat(int count);
    //[Ture]PK开始
    void onPKStart();
    //[Ture]PK结束
    void onPKEnd();
    //[Ture]提示限制用户行为
    void showHostTip(String msg);
    //[Ture]关闭直播间
    void closeRoom();

    void showWarning(String msg);

    void onRoomClosed();
    void onCountdown(int num);
    //[Ture]用户被踢出直播间
    void showKickTip(String msg);
    //[Ture]聊天列表为空
    void showEmptyView();
    //[Ture]刷新列表
    void refreshList();
    //[Ture]显示语音或者连麦重试对话框
    void showRetry();
    //[Ture]退出直播间
    void onQuit();
    //[Ture]重新reloadRoom
    void reloadRoom();
    //[True] 显示未登录提示信息
    void showLoginPrompt();
    //[True] 显示未关注提示信息
    void showFollowPrompt();
}
