package com.calrovel.live.activity.roomInterface;

import android.widget.Chronometer;

import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.model.EndLiveModel;
import com.calrovel.live.model.pk.RequestPKModel;
import com.galmeto.base.bean.live.LiveModel;

/**
 * Contract the room screen offers to room logic: chat and notice display, PK and mic-link state,
 * the end-of-live screen, and the bound LiveModel.
 */
public interface NewChatRoomInterface {

    /**
     * 初始化界面
     */
    void initView();

    /**
     * 是否支持pk
     */
    void setPkEnabled(boolean isSupport);

    /**
     * 是否支持连麦
     */
    void setMicEnabled(boolean isSupport);

    /**
     * viewernum is the viewer count to show.
     */
    void updateViewers(int viewernum);

    void showGiftMessage(String content);

    void showChatMessage(String msg);

    void showNotice(String content);

    void showSystemMessage(String msg);

    void showWelcome(String msg);

    /**
     * 显示直播结束
     * @param readCount 阅读数
     * @param endLiveModel 直播结束信息
     * @param chronometer 时长
     */
    void showEndLive(long readCount, EndLiveModel endLiveModel, Chronometer chronometer);

    /**
     * 刷新房间信息
     */
    void refreshRoomInfo();

    TCChatRoomMgr getChatRoomMgr();


    /**
     * 连麦打开的状态
     */
    boolean isLinkMicOpen();

    /**
     * 停止pk timer
     */
    void stopPkTimer();

    /**
     * 关闭pk
     */
    void stopPk();

    /**
     * 关闭连麦
     */
    void closeLinkMic();

    /**
     * 更新状态
     * @param userId
     * @param isFinish
     */
    void updateUserState(String userId, boolean isFinish);

    /**
     * 处理pk 请求
     * @param requestPKModel
     * @param finalUserId
     */
    void handlePkRequest(RequestPKModel requestPKModel, String finalUserId);

    /**
     * 在 pk 播放页面显示倒计时
     */
    void startPkTimer();

    /**
     * 是否正在pk
     */
    boolean isPkRunning();

    /**
     * 绑定直播信息
     */
    void bindLiveInfo(LiveModel liveModel);

    /**
     * Shows or hides the PK area. Running state is reported separately by isPkRunning.
     */
    void showPkView();

    void hidePkView();
}
