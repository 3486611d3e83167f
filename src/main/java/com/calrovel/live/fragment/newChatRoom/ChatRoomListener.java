/*
 * Callbacks a chat room screen receives when the connection drops, members enter, leave or are
 * muted, the group is deleted or the room closes, plus a membership query.
 */
package com.calrovel.live.fragment.newChatRoom;

import com.tencent.imsdk.TIMUserProfile;

public interface ChatRoomListener {
    void onConnectionLost();

    void onMemberEnter(int type, String str, TIMUserProfile tIMUserProfile, String userSign);

    void onMemberLeave(String str);

    void onMemberMuted(String str);

    boolean isMemberInRoom(String userId);

    void onGroupDelete(String str);

    void onRoomClosed();
}
