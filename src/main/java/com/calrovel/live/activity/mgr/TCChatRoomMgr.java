package com.calrovel.live.activity.mgr;

import com.calrovel.live.application.App;
import com.calrovel.live.funaction.GetGropInfoCallback;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.MessageSender;
import com.galmeto.im.call.JoinGroupListener;
import com.galmeto.im.manager.IMManager;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * 房间聊天管理: joins the IM group of the room on screen, sends the room's messages to it and
 * reports what the group receives to its listener. Built on IMManager, which parses the group's
 * messages.
 */
public class TCChatRoomMgr implements com.galmeto.im.call.TCChatRoomListener {
    private static TCChatRoomMgr instance;

    private final MessageSender messageSender = new MessageSender();
    private TCChatRoomListener listener;
    /**
     * The group joined last; the room messages go there.
     */
    private String roomId;

    /**
     * Room events, for the room screen.
     */
    public interface TCChatRoomListener {
        /**
         * A message of the room: its action code, its parameter, its sender and the room's group.
         */
        void onMemberEnter(int userAction, String param, TIMUserProfile sender, String groupId);

        /** A system message of the room too, for the notices to one user (forced offline, a second login). */
        void onMemberLeave(String userId);

        /** A system message of the room (customInfo of the group system message). */
        void onMemberMuted(String customInfo);

        void onGroupDelete(String groupId);

        /**
         * code 0 and the sent message, or the SDK's error code and null.
         */
        void onSendMsgResult(int code, TIMMessage msg);

        void onRoomCreated(int code, String roomId);

        /**
         * The result of joining a room's group: code 0, or the SDK's error code and message.
         */
        void onPkRetryResult(int code, String msg, String groupId);
    }

    /**
     * Screens that show the room's system messages.
     */
    public interface SystemMessageListener {
    }

    /**
     * A manager for calls that need no room of their own (e.g. reading group information).
     */
    public static TCChatRoomMgr withoutRoom() {
        if (instance == null) {
            instance = new TCChatRoomMgr();
        }
        return instance;
    }

    public void setChatRoomListener(TCChatRoomListener listener) {
        this.listener = listener;
    }

    /**
     * Joins the room's group and listens to it; the listener gets onPkRetryResult.
     */
    public void sendTextMessage(String roomId) {
        this.roomId = roomId;
        IMManager.getInstance().registerChatRoomListener(roomId, this);
        IMManager.getInstance().joinGroup(roomId, new JoinGroupListener() {
            @Override
            public void onJoinSuccess(String groupId) {
                if (listener != null) {
                    listener.onPkRetryResult(0, "", groupId);
                }
            }

            @Override
            public void onJoinFailed(int code, String msg, String groupId) {
                if (listener != null) {
                    listener.onPkRetryResult(code, msg, groupId);
                }
            }
        });
    }

    /**
     * Joins the current room again.
     */
    public void rejoinRoom() {
        if (roomId != null) {
            sendTextMessage(roomId);
        }
    }

    /**
     * Leaves the room's group; messages of the current room are no longer reported.
     */
    public void quitChatRoom(String chatRoomId) {
        if (chatRoomId != null && chatRoomId.equals(roomId)) {
            release();
        }
        IMManager.getInstance().quitGroup2(chatRoomId, null);
    }

    public void leaveChatRoom(String chatRoomId) {
        quitChatRoom(chatRoomId);
    }

    /**
     * The host ends the room: its group is dismissed.
     */
    public void exitAvRoom(String avRoomId) {
        release();
        IMManager.getInstance().deleteGroup2(avRoomId, null);
    }

    /**
     * Stops reporting the room's messages.
     */
    public void release() {
        if (roomId != null) {
            IMManager.getInstance().registerChatRoomListener(roomId, null);
            IMManager.getInstance().removeChatRoomListener();
            roomId = null;
        }
    }

    /**
     * Sends param unchanged as the action's parameter (e.g. 257 a gift animation, 258 a danmaku).
     */
    public void sendMessage(int userAction, String param) {
        if (roomId != null) {
            messageSender.sendGroupActionMsg(conversation(), userAction, param, sendCallback());
        }
    }

    /**
     * A chat line (260) of the current user.
     */
    public void sendUserMessage(String text, String userId) {
        sendNotice(260, text, UserInfoManager.INSTANCE.getUserInfo());
    }

    /**
     * A user's room line, e.g. 261 entered or 262 left, with the user's agent flags and medal.
     */
    public void sendNotice(int userAction, String text, UserInfoModel user) {
        if (roomId != null) {
            messageSender.sendLiveRoomMsg(conversation(), userAction, App.isNewAgent ? 1 : 0, App.isPotential ? 1 : 0,
                    user, text, null, null, null, null, App.medalImg, sendCallback());
        }
    }

    /**
     * A user's chat line: msgType "0" names targetId in the room, "1" is a whisper to it; chatImg
     * is the sender's medal. The result goes to callBack. viceAgent is not part of the line: no
     * reader of the room's lines looks at it.
     */
    public void sendMessage(int userAction, UserInfoModel user, String text, String msgType, String targetId,
                            String targetName, String senderName, String chatImg, boolean viceAgent,
                            TIMValueCallBack<TIMMessage> callBack) {
        if (roomId != null) {
            messageSender.sendLiveRoomMsg(conversation(), userAction, App.isNewAgent ? 1 : 0,
                    App.isPotential ? 1 : 0, user, text, msgType, targetId, targetName, senderName, chatImg, callBack);
        }
    }

    /**
     * A user's notice about the host hostUid, e.g. 266 "关注了主播".
     */
    public void sendUserNotice(int userAction, String notice, UserInfoModel user, String hostUid) {
        if (roomId != null) {
            messageSender.sendUserNoticeMsg(conversation(), userAction, user, notice, hostUid, sendCallback());
        }
    }

    /**
     * An entry effect (276) of the user who entered.
     */
    public void sendEntryEffect(int userAction, String svga, String numColor, String nameColor, String userId, String userName) {
        if (roomId != null) {
            messageSender.sendUserInfoMsg(conversation(), userAction, svga, numColor, nameColor, userId, userName,
                    sendCallback());
        }
    }

    /**
     * A user's line whose body is param (JSON text), e.g. 277 {"suid": ...}.
     */
    public void sendCustomNotice(int userAction, String param, UserInfoModel user) {
        if (roomId != null) {
            messageSender.sendUserParamMsg(conversation(), userAction, param, user, "", sendCallback());
        }
    }

    /**
     * A room command, e.g. 1016 a PK started and 1017 it ended, naming userId.
     */
    public void sendCustomCmd(int userAction, String userId) {
        if (roomId != null) {
            messageSender.sendCustomMsg(conversation(), userAction, userId);
        }
    }

    /**
     * Stores value under key in the group's information, e.g. "linkmiclist".
     */
    public void setRoomAttribute(String groupId, String key, Object value) {
        IMManager.getInstance().modifyGroupNotification(groupId, key, value, null);
    }

    /**
     * The stored information of the groups.
     */
    public void getGroupNotices(List<String> groupIds, final GetGropInfoCallback callback) {
        IMManager.getInstance().fetchGroupNotification(groupIds, new com.galmeto.im.call.GetGropInfoCallback() {
            @Override
            public void onGetNotification(String notification) {
                callback.onGroupNotice(notification);
            }
        });
    }

    @Override
    public void onReceiveRoomGroupMsg(int userAction, String actionParam, TIMUserProfile sender, String groupId) {
        if (listener != null) {
            listener.onMemberEnter(userAction, actionParam, sender, groupId);
        }
    }

    @Override
    public void onReceiveRoomSystemMsg(String groupId, String customInfo) {
        if (listener != null) {
            listener.onMemberMuted(customInfo);
            listener.onMemberLeave(customInfo);
        }
    }

    @Override
    public void onGroupDismissed(String groupId, String opUser) {
        if (listener != null) {
            listener.onGroupDelete(groupId);
        }
    }

    private TIMConversation conversation() {
        return TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId);
    }

    private TIMValueCallBack<TIMMessage> sendCallback() {
        return new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (listener != null) {
                    listener.onSendMsgResult(code, null);
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                if (listener != null) {
                    listener.onSendMsgResult(0, msg);
                }
            }
        };
    }
}
