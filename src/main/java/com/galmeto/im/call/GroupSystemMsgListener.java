package com.galmeto.im.call;

import com.galmeto.im.msg.IMMessage;

/**
 * Group system messages (group dismissed, custom group info) of the groups a listener registered for.
 */
public interface GroupSystemMsgListener {
    void onGroupSystemMsg(IMMessage msg, String groupId);
}
