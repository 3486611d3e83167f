/*
 * Wraps one shared IMManager behind a lazily created singleton, giving the app a single entry
 * point for sending many kinds of custom messages, managing groups and conversations, logging in
 * and out, and registering chat-room, link-mic and PK listeners. Most send methods follow the same
 * path: return silently when a required id or payload is null, substitute a default Tencent IM
 * value callback when the caller passes none, then forward the arguments unchanged to one
 * IMManager method. All calls share the imManager captured when the singleton is built, and init
 * configures IMInitialize separately from that manager.
 */
package com.galmeto.imengine;

import android.text.TextUtils;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.galmeto.im.SdkConfig;
import com.galmeto.im.UserinfoProvider;
import com.galmeto.im.call.AddFriendListener;
import com.galmeto.im.call.CreateGroupListener;
import com.galmeto.im.call.GetGropInfoCallback;
import com.galmeto.im.call.GroupDeleteListener;
import com.galmeto.im.call.ImLoginListener;
import com.galmeto.im.call.ImLogoutListener;
import com.galmeto.im.call.JoinGroupListener;
import com.galmeto.im.call.QuitGroupListener;
import com.galmeto.im.call.TCChatRoomListener;
import com.galmeto.im.call.TCLinkMicListener;
import com.galmeto.im.call.TCPKListener;
import com.galmeto.im.call.UpdateGroupInfoListener;
import com.galmeto.im.manager.IMInitialize;
import com.galmeto.im.manager.IMManager;
import com.galmeto.im.msg.IMMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * im通话类
 */

public class ImEngine {
    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed engine to other threads, not a reference whose fields are not yet visible.
     */
    private static volatile ImEngine instance;
    /**
     * Assigned once in the constructor and never reassigned here; every public method except init
     * and setOnlineStatus dereferences it without a null check.
     */
    protected IMManager imManager;
    /**
     * Tag used by every default callback's onError, so errors from all default-callback sends land
     * under one log tag.
     */
    private String logTag = "ImEngineCall";

    /**
     * Private so that instances come only from getInstance; the null check always passes here
     * because the field starts out null on a new object.
     */
    private ImEngine() {
        if (imManager == null) {
            imManager = IMManager.getInstance();
        }
    }

    /**
     * The first unsynchronized check skips the lock once the engine exists; the second check
     * inside the lock stops two threads that both saw null from each creating an engine.
     */
    public static ImEngine getInstance() {
        if (instance == null) {
            synchronized (ImEngine.class) {
                if (instance == null) {
                    instance = new ImEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 是否为自己的消息
     *
     * @param message
     * @return
     */
    public boolean isSelfMessage(String message) {
        // The answer comes entirely from IMManager.isMsgDisturb for this string, which is the same
        // manager state that setReceiveGroupMessage writes through setMsgDisturb.
        return imManager.isMsgDisturb(message);
    }

    /**
     * 发送群组自定义消息
     *
     * @param groupId
     * @param message
     * @param desc
     * @param callback
     */
    public void sendGroupCustomMessage(String groupId, String message, String desc, TIMValueCallBack<TIMMessage>
            callback) {
        // TextUtils.isEmpty rejects both null and "", so unlike most methods here an empty group
        // id or message is dropped too; on this early return the caller's callback is never
        // invoked.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(message)) {
            return;
        }
        // The parameter itself is replaced, which works only because it is not declared final,
        // unlike sendGiftMessage.
        if (null == callback) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    // Plain concatenation with no separator before msg, so code 1 and text "x" log
                    // as "code: 1msg= x".
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        }
        // Forwards group id, message and description in that order to sendUserAction267Msg.
        imManager.sendUserAction267Msg(groupId, message, desc, callback);
    }

    /**
     * sendGiftMsg当收到礼物消息的时候，消息会从这个接口返回
     *
     * @param data
     * @param conversationId
     * @param timValueCallBack
     */
    public void sendGiftMessage(final String data, String conversationId,
                                final TIMValueCallBack<TIMMessage> timValueCallBack) {
        // Only null is rejected, so empty strings for the data or conversation id still reach
        // IMManager.
        if (data == null || conversationId == null) {
            return;
        }

        // A separate local is needed because the callback parameter is final and cannot be
        // reassigned.
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Data goes first and the conversation id second here, the reverse of methods such as
        // sendCustomGroupMessage, so the argument order must be kept when editing.
        imManager.sendGroupAckMsg(data, conversationId, callback);
    }

    /**
     * 信令消息
     *
     * @param data
     * @param conversationId
     * @param timValueCallBack
     */
    public void updateConversation(String data, String conversationId, TIMValueCallBack<TIMMessage>
            timValueCallBack) {
        // Both values must be non-null; if either is null the call is dropped and the callback
        // never fires.
        if (data == null || conversationId == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Sends through sendLinkMicStop with the data-first argument order.
        imManager.sendLinkMicStop(data, conversationId, callback);
    }

    /**
     * 普通文本消息,可以是群聊，也可以是两个人
     *
     * @param conversationId
     * @param data
     * @param timValueCallBack
     */
    public void sendCustomGroupMessage(String conversationId, String data, TIMValueCallBack<TIMMessage>
            timValueCallBack) {
        // Only the conversation id is checked, so a null data value is forwarded to IMManager as
        // it is.
        if (conversationId == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Conversation id goes first and data second in the call to sendJoinRoomMsg.
        imManager.sendJoinRoomMsg(conversationId, data, callback);

    }

    /**
     * 礼物动画消息
     *
     * @param conversationId
     * @param data
     * @param timValueCallBack
     */
    public void sendNotify(String conversationId, final String data,
                                         final TIMValueCallBack<TIMMessage> timValueCallBack) {
        if (conversationId == null) {
            return;
        }
        // Logs the payload under its own tag on every call that passes the id check, before the
        // callback is chosen and whether or not the caller supplied one.
        LogUtil.tag("giftAnimationModel").log(data);
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendBanMsg with the conversation id first.
        imManager.sendBanMsg(conversationId, data, callback);
    }

    /**
     * 优先级消息
     *
     * @param conversationId
     * @param data
     * @param timValueCallBack
     */
    public void modifyFriendInfo(String conversationId, String data, TIMValueCallBack<TIMMessage>
            timValueCallBack) {
        // Only the conversation id is required; data may be null.
        if (conversationId == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendKickMsg with the conversation id first.
        imManager.sendKickMsg(conversationId, data, callback);
    }

    /**
     * 虚拟消息，普通消息，群消息
     *
     * @param conversationId
     * @param data
     */
    public void setGroupInfoField(String conversationId, String data, TIMValueCallBack<TIMMessage>
            timValueCallBack) {
        // Same null rule as the methods above: only the conversation id has to be present.
        if (conversationId == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendFollowMsg with the conversation id first.
        imManager.sendFollowMsg(conversationId, data, callback);
    }

    /**
     * 发送消息，仅要求会话id不为空
     */
    public void sendShareMessage(String conversationId, String data, TIMValueCallBack<TIMMessage>
            timValueCallBack) {
        // Data is not checked, so a null payload reaches IMManager.
        if (conversationId == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendShareMsg with the conversation id first.
        imManager.sendShareMsg(conversationId, data, callback);
    }

    /**
     * 使用自定义模式
     *
     * @param data
     * @param conversationId
     * @param timValueCallBack
     */
    public void sendFileMessage(String data, String conversationId, TIMValueCallBack<TIMMessage>
            timValueCallBack) {
        // Both the conversation id and the data must be non-null.
        if (conversationId == null || data == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendLinkMicInvite in data-first order.
        imManager.sendLinkMicInvite(data, conversationId, callback);
    }

    /**
     * 初始化配置
     *
     * @param config
     * @param provider
     */
    public void init(final SdkConfig config, UserinfoProvider provider) {
        // Config and user-info provider are stored as static values on IMInitialize before its
        // init is called; the context is read from AppCache, not supplied by the caller.
        IMInitialize.setConfig(config);
        IMInitialize.setUserinfoProvider(provider);
        IMInitialize.getInstance().init(AppCache.getContext());
    }

    /**
     * @param conversationId
     * @param data
     * @param desc
     * @param extension
     * @param callBack
     */
    public void sendGroupCustomMessage(String conversationId, String data,
                                     String desc, String extension, TIMValueCallBack<TIMMessage> callBack) {
        // Shares its name with the four-argument method above but differs from it: only null is
        // checked, only for the conversation id, and the call goes to sendSpeakMsg with an extra
        // extension string.
        if (conversationId == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == callBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = callBack;
        }
        // Passes conversation id, data, description and extension in that order.
        imManager.sendSpeakMsg(conversationId, data, desc, extension, callback);
    }

    /**
     * 添加黑名单
     *
     * @param userId
     * @param callBack
     */
    public void sendLeaveMessage(String userId, int status, int version, String remark, TIMValueCallBack<TIMMessage> callBack) {
        // Only the user id is required; status, version and remark are passed as given, including
        // a null remark.
        if (userId == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == callBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = callBack;
        }
        // Forwards to sendLeaveRoomMsg in the same parameter order as this method.
        imManager.sendLeaveRoomMsg(userId, status, version, remark, callback);
    }

    /**
     * 处理好友申请
     *
     * @param userId
     * @param callBack
     */
    public void handleFriendRequest(String userId, int status, int version, String remark, TIMValueCallBack<TIMMessage> callBack) {
        // Same guard as sendLeaveMessage: a null user id drops the call without notifying the
        // callback.
        if (userId == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == callBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                // Like every other default in this class, this callback logs errors and ignores
                // success.
                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = callBack;
        }
        // Forwards to sendLikeMsg with user id, status, version and remark in declared order.
        imManager.sendLikeMsg(userId, status, version, remark, callback);
    }

    /**
     * 退出或者销毁时调用
     */
    public void disconnect() {
        // Only unregisters the manager's receiver; it neither logs out nor removes chat-room
        // listeners, which logout and unsubscribe do.
        imManager.unregisterReceiver();
    }

    /**
     * @param userId
     * @param userSig
     * @param callback 回调
     */
    public void login(String userId, String userSig,
                      ImLoginListener callback) {
        // On a null user id or signature the method returns without calling the listener, so a
        // caller waiting for login feedback gets none.
        if (userId == null || userSig == null) {
            return;
        }
        imManager.loginIm(userId, userSig, callback);
    }

    /**
     *
     * @param data
     * @param conversationId
     * @param timValueCallBack
     */
    public void sendImageMessage(String data, String conversationId, TIMValueCallBack<TIMMessage>
            timValueCallBack) {
        // Both the conversation id and the data must be non-null.
        if (conversationId == null || data == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendLinkMicAccept in data-first order.
        imManager.sendLinkMicAccept(data, conversationId, callback);
    }


    /**
     * 消息通道
     *
     * @param data
     * @param conversationId
     * @param timValueCallBack
     */
    public void sendVoiceMessage(String data, String conversationId, TIMValueCallBack<TIMMessage>
            timValueCallBack) {
        // Both values are required; the call is silently dropped otherwise.
        if (conversationId == null || data == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendLinkMicReject in data-first order.
        imManager.sendLinkMicReject(data, conversationId, callback);
    }

    /**
     * 退出登录
     */
    public void logout(ImLogoutListener listener) {
        // The listener is passed straight through with no null check and no default, unlike the
        // message senders.
        imManager.logoutIm(listener);
    }

    /**
     *
     * @param data
     * @param conversationId
     * @param extension
     * @param timValueCallBack
     */
    public void sendExtensionMessage(String data, String conversationId, String extension, TIMValueCallBack<TIMMessage>
            timValueCallBack) {

        // The extension string is not checked and may be null.
        if (conversationId == null || data == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendUserAction268Msg as data, conversation id, extension.
        imManager.sendUserAction268Msg(data, conversationId, extension, callback);
    }

    /**
     * 聊天记录
     *
     * @param conversationId
     * @param tiCallBack
     */

    public void setNickname(String conversationId, TIMCallBack tiCallBack) {
        // No null check and no default callback; the id and TIMCallBack go straight to
        // setNickName.
        imManager.setNickName(conversationId, tiCallBack);
    }

    /**
     * 透传消息
     *
     * @param receiver
     * @param data
     */
    public void sendPassThroughMessage(String receiver, String data, String description, TIMValueCallBack<TIMMessage>
            timValueCallBack) {
        // Only the receiver is required; data and description may be null.
        if (receiver == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendLinkMicJoinMsg as receiver, data, description.
        imManager.sendLinkMicJoinMsg(receiver, data, description, callback);
    }

    /**
     * Calls the no-argument deleteConversation first and then removes the chat-room listener
     * registered through addGroupListener.
     */
    public void unsubscribe() {
        imManager.deleteConversation();
        imManager.removeChatRoomListener();
    }

    /**
     * @param groupType
     * @param chatName
     * @param groupCreateListener
     */
    public void createGroup(String groupType, String
            chatName, CreateGroupListener groupCreateListener) {
        // Both the group type and the chat name must be non-null, otherwise no group is created
        // and the listener is not called.
        if (groupType == null || chatName == null) {
            return;
        }
        // Forwards to createGroup2 with type before name.
        imManager.createGroup2(groupType, chatName, groupCreateListener);
    }

    /**
     * @param data
     * @param conversationId
     * @param timValueCallBack
     */
    public void muteGroup(String data, String conversationId, TIMValueCallBack<TIMMessage>
            timValueCallBack) {
        // Both the conversation id and the data must be non-null.
        if (conversationId == null || data == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendMuteMsg in data-first order.
        imManager.sendMuteMsg(data, conversationId, callback);
    }

    /**
     * Q加入群成功回调Q
     *
     * @param groupId
     * @param listener
     */
    public void joinGroup(String groupId, JoinGroupListener
            listener) {
        // A null group id drops the join without calling the listener.
        if (groupId == null) {
            return;
        }
        imManager.joinGroup(groupId, listener);
    }

    public void reset() {
        // Delegates to resetBigGroup and takes no group id.
        imManager.resetBigGroup();
    }

    /**
     * 解散或者删除群组调用
     *
     * @param groupId
     * @param deleteListener
     */
    public void deleteGroup(String groupId, GroupDeleteListener deleteListener) {
        // A null id skips deletion and the listener is never told.
        if (groupId == null) {
            return;
        }
        // Forwards to deleteGroup2.
        imManager.deleteGroup2(groupId, deleteListener);

    }

    /**
     * qit退群
     *
     * @param groupId
     * @param quitCallback
     */
    public void quitGroup(String groupId, QuitGroupListener quitCallback) {
        // A null id skips the quit and the callback is never invoked.
        if (groupId == null) {
            return;
        }
        // Forwards to quitGroup2.
        imManager.quitGroup2(groupId, quitCallback);
    }

    /**
     * 删除群信息
     *
     * @param conversationId
     */
    public void deleteConversation(String conversationId) {
        // Wraps the single id in a one-element array for the array form of deleteConversation; a
        // null id is not filtered and becomes that array's only element.
        imManager.deleteConversation(new String[]{conversationId});
    }

    /**
     * 获取群信息
     */
    public void getGroupInfo(List<String> groupLists, GetGropInfoCallback getInfoCallback) {
        // The list and callback are passed through unchecked, so an empty or null list reaches
        // IMManager as is.
        imManager.fetchGroupNotification(groupLists, getInfoCallback);
    }

    /**
     * 更新群信息
     */
    public void updateGroupInfo(String chatName, String groupId, Object messageBean,
                                UpdateGroupInfoListener updateGroupInfoListener) {
        // Name comes before group id here, so swapping them would update the wrong field.
        imManager.modifyGroupNotification(chatName, groupId, messageBean, updateGroupInfoListener);
    }

    /**
     * 设置群组消息
     *
     * @param groupId
     * @param isReceive
     */
    public void setReceiveGroupMessage(String groupId, boolean isReceive) {
        // A null group id leaves the setting unchanged.
        if (groupId == null) {
            return;
        }
        // Stores the flag through setMsgDisturb, the same state that isSelfMessage reads back
        // through isMsgDisturb.
        imManager.setMsgDisturb(groupId, isReceive);
    }

    /**
     * addFriend加好友
     *
     * @param addFriendCallback
     */
    public void addFriend(IMMessage accountId, String remark, AddFriendListener addFriendCallback) {
        // No checks; the message object, remark and listener are forwarded to sendAddFriendMsg.
        imManager.sendAddFriendMsg(accountId, remark, addFriendCallback);
    }

    /**
     * 对文字消息描述信息添加扩展属性
     *
     * @param groupId
     * @param message
     * @param isGroup
     * @param tip
     */
    public void sendSignalingMessage(String groupId, String message, boolean isGroup, String tip, TIMValueCallBack<TIMMessage>
            callback) {
        // Checks only for null, unlike the four-argument sendGroupCustomMessage, so empty strings
        // are sent.
        if (groupId == null || message == null) {
            return;
        }
        // The default replaces the parameter directly, which the method allows because the
        // parameter is not final.
        if (null == callback) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        }
        // Forwards to sendNoSpeakMsg with the isGroup flag and tip after the message.
        imManager.sendNoSpeakMsg(groupId, message, isGroup, tip, callback);
    }

    /**
     * 处理邀请入群申请
     *
     * @param userId
     * @param callBack
     */
    public void sendChatMessage(String userId, int groupId, int status, String remark, String content, String title,
                                      String typeCode, String description, String extension, TIMValueCallBack<TIMMessage> callBack) {
        // Only the user id is checked; the group id here is an int and every other field is passed
        // even when null.
        if (userId == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == callBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = callBack;
        }
        // All nine values go to sendLiveActionMsg in declared order, so adding or reordering
        // parameters must match that method.
        imManager.sendLiveActionMsg(userId, groupId, status, remark, content, title, typeCode, description, extension, callback);
    }

    /**
     * Only the string group id is required; status and typeId are ints and remark may be null.
     */
    public void sendEnterRoomMessage(String groupId, int status,int typeId, String remark, TIMValueCallBack<TIMMessage> callBack) {
        if (groupId == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == callBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = callBack;
        }
        // Forwards to sendEnterLiveRoomMsg with typeId placed before remark.
        imManager.sendEnterLiveRoomMsg(groupId, status, typeId,remark, callback);
    }


    public void sendEntryEffectMessage(String receiver, String data, String description, String extension,
                                    TIMValueCallBack<TIMMessage> timValueCallBack) {
        // Both data and receiver must be non-null; description and extension may be null.
        if (data == null || receiver == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendEnterRoomWithInfo as receiver, data, description, extension.
        imManager.sendEnterRoomWithInfo(receiver, data, description, extension, callback);
    }

    /**
     *
     * @param data
     * @param conversationId
     * @param extension
     * @param timValueCallBack
     */
    public void sendFriendMessage(String data, String conversationId, String extension, TIMValueCallBack<TIMMessage>
            timValueCallBack) {

        // Both the conversation id and the data must be non-null; the extension is not checked.
        if (conversationId == null || data == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendForbidMsg as data, conversation id, extension.
        imManager.sendForbidMsg(data, conversationId, extension, callback);
    }

    /**
     * 迷失状态
     *
     * @param conversationId
     * @param data
     * @param timValueCallBack
     */
    public void setUserProfile(String conversationId, String data, TIMValueCallBack<TIMMessage> timValueCallBack) {
        // Only the conversation id is required; data may be null.
        if (conversationId == null) {
            return;
        }
        TIMValueCallBack<TIMMessage> callback;
        if (null == timValueCallBack) {
            callback = new TIMValueCallBack<TIMMessage>() {

                @Override
                public void onError(int i, String s) {
                    LogUtil.tag(logTag).log("code: " + i + "msg= " + s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            };
        } else {
            callback = timValueCallBack;
        }
        // Forwards to sendMuteAllMsg with the conversation id first.
        imManager.sendMuteAllMsg(conversationId, data, callback);
    }

    /**
     * Registers the listener for the given group id with no checks; unsubscribe is the call that
     * removes it.
     */
    public void addGroupListener(String groupId, TCChatRoomListener listener) {
        imManager.registerChatRoomListener(groupId, listener);
    }

    /**
     * 视频直播监听器
     *
     * @param listener
     */
    public void setLinkMicListener(TCLinkMicListener listener) {
        // Forwards the listener to IMManager with no null check.
        imManager.setLinkMicListener(listener);
    }

    /**
     * 视频直播
     *
     * @param listener
     */
    public void setPKListener(TCPKListener listener) {
        // Passes the listener to IMManager's setPkListener unchecked.
        imManager.setPkListener(listener);
    }

    /**
     * Unlike the other methods this goes to IMInitialize rather than imManager, and the callback
     * comes before the flag.
     */
    public void setOnlineStatus(TIMCallBack callback, boolean isOpen) {
        IMInitialize.getInstance().setEnabled(callback, isOpen);
    }
}
