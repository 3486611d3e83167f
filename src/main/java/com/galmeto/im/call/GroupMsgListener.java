package com.galmeto.im.call;

import com.galmeto.im.msg.IMMessage;

/**
 * Text and custom messages of the groups a listener registered for.
 */
public interface GroupMsgListener {
    void onGroupMsg(IMMessage msg, String groupId);
}
