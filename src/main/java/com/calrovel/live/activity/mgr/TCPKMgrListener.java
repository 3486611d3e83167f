/*
 * Callbacks that TCPKMgr invokes for incoming PK commands. Each gets the sender's id and, except
 * onPkFinished, the command's param string.
 */
package com.calrovel.live.activity.mgr;

import com.tencent.imsdk.TIMMessage;

/**
 * 房间 pk 事件监听接口
 */
public interface TCPKMgrListener {

    /**
     * 收到消息
     *
     * @param msg 消息
     */
    void onMessageReceived(TIMMessage msg);

    void onPkFinished(String userId);

    void onPkEvent(String userId, String playUrl);

    void onPkAccepted(String userId, String roomID);

    void onPkRejected(String userId, String param);

    void onPkInvited(String userId, String roomID);

    void onPkStateChanged(String userId, String playUrl);

}
