package com.galmeto.im.call;

import com.tencent.imsdk.TIMUserProfile;

/**
 * Events of the chat room (group) a screen listens to. Only the room messages must be handled;
 * the other events do nothing unless a screen overrides them.
 */
public interface TCChatRoomListener {
    /**
     * A text or custom message of the room: its action code, its parameter (JSON text), its
     * sender and the room's group id.
     */
    void onReceiveRoomGroupMsg(int userAction, String actionParam, TIMUserProfile sender, String groupId);

    /**
     * Custom group system information of the room.
     */
    default void onReceiveRoomSystemMsg(String groupId, String customInfo) {
    }

    /**
     * The room's group was dismissed by opUser.
     */
    default void onGroupDismissed(String groupId, String opUser) {
    }

    default void onMemberUnmuted(String userId) {
    }

    default void onUserMessage(String userName, String userContent) {
    }

    default void onUserNotice(String userName, String userContent) {
    }
}
