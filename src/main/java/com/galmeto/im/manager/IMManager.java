/*
 * Wraps the IM SDK for live rooms. It logs the user in and out, creates, joins, quits and deletes
 * groups, and sends the room's numbered custom messages through one shared MessageSender. Each
 * send method resolves a group or one-to-one conversation by room id, reads the current user from
 * UserInfoManager, and hands an action code and its fields to MessageSender. Incoming group,
 * system and one-to-one messages reach the onXxx callbacks once registerChatRoomListener,
 * setLinkMicListener or setPkListener has registered this object with MessageReceiver; the
 * callbacks parse the JSON payloads and forward them to the listener fields. createGroupRetryCount
 * is shared state: the group-creation retry path changes it, and the handling of dismissed groups
 * reads it.
 */
package com.galmeto.im.manager;

import android.os.Build;
import android.text.TextUtils;

import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.SpUtil;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.MessageSender;
import com.galmeto.im.call.AddFriendListener;
import com.galmeto.im.call.C2CLinkListener;
import com.galmeto.im.call.C2CPKListener;
import com.galmeto.im.call.CreateGroupListener;
import com.galmeto.im.call.GetGropInfoCallback;
import com.galmeto.im.call.GroupDeleteListener;
import com.galmeto.im.call.GroupMsgListener;
import com.galmeto.im.call.GroupSystemMsgListener;
import com.galmeto.im.call.ImLoginListener;
import com.galmeto.im.call.ImLogoutListener;
import com.galmeto.im.call.JoinGroupListener;
import com.galmeto.im.call.QuitGroupListener;
import com.galmeto.im.call.TCChatRoomListener;
import com.galmeto.im.call.TCLinkMicListener;
import com.galmeto.im.call.TCPKListener;
import com.galmeto.im.call.UpdateGroupInfoListener;
import com.galmeto.im.dispatcher.MessageReceiver;
import com.galmeto.im.msg.BaseCustomMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.TextMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements four receiver interfaces so that this one object is what MessageReceiver calls back.
 * It then passes events on to whichever app-level listener is held in chatRoomListener,
 * linkMicListener or pkListener.
 */
public class IMManager implements GroupMsgListener, GroupSystemMsgListener, C2CLinkListener, C2CPKListener {
    private static final String TAG = "IMManager";

    /**
     * SDK entry point captured in the constructor and used for login and for deleting local
     * conversations.
     */
    private TIMManager timManager;
    private MessageSender messageSender;
    /**
     * Counts consecutive createGroup2 failures with code 6013 or 10021. It is reset to 0 on
     * success or when a limit of 3 is reached. onGroupSystemMsg reports the real operator of a
     * dismissed group only while it is 0.
     */
    private int createGroupRetryCount = 0;
    /**
     * Last group id given to joinGroup, or the first argument of deleteConversation. A no-argument
     * deleteConversation call falls back on it; until one of those has run it is null.
     */
    private String groupId;
    /**
     * Only receiver of chat-room group and system messages. The handlers check it for null and
     * drop the message when it is unset.
     */
    private TCChatRoomListener chatRoomListener;
    private TCLinkMicListener linkMicListener;
    private TCPKListener pkListener;

    /**
     * Per-group in-memory override for do-not-disturb. It is static, so every IMManager shares it.
     * isMsgDisturb looks here before the single persisted preference.
     */
    private static Map<String, Boolean> msgDisturbMap = new HashMap<>(); //消息免打扰

    /**
     * Returns the instance built eagerly at class load; the constructor is public, so other
     * instances would have their own listener fields but share msgDisturbMap.
     */
    public static IMManager getInstance() {
        return instance;
    }

    private static IMManager instance = new IMManager();

    public IMManager() {
        // Keeps a reference to the SDK singleton for later login and conversation-deletion calls.
        timManager = TIMManager.getInstance();
        TIMManager.getInstance().setUserConfig(timManager.getUserConfig());

        if (messageSender == null) {
            messageSender = new MessageSender();
        }
    }

    /**
     * IM 创建群组
     *
     * @param GroupName  群组名称
     * @param GroupId    群组id
     * @param TCIMCreate
     */
    public void createGroup2(final String GroupName, final String GroupId, final CreateGroupListener TCIMCreate) {
        // Creates an "AVChatRoom" group and sets the caller's id on it, so the room id is chosen
        // by the caller rather than by the server.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", GroupName);
        param.setGroupId(GroupId);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                if (TCIMCreate != null) {
                    // For code 6013 the IM layer is re-initialised with the app context and the
                    // same request is issued again. Trace: first error sets count 1 and retries,
                    // second sets 2 and retries, third reaches 3, resets to 0 and reports failure.
                    // That makes three attempts in all. This retry only happens when a listener
                    // was given, because it sits inside the null check.
                    if (code == 6013) {
                        createGroupRetryCount += 1;
                        if (createGroupRetryCount >= 3) {
                            createGroupRetryCount = 0;
                            TCIMCreate.onCreateFailed(code, desc);
                            return;
                        } else {
                            IMInitialize.getInstance().init(AppCache.getContext());
                            createGroup2(GroupName, GroupId, TCIMCreate);
                            return;
                        }
                    }
                    // For code 10021 both branches report failure at once. The counter is then
                    // incremented after the check, so from 3 it is reset to 0 and immediately
                    // becomes 1.
                    if (code == 10021) {
                        if (createGroupRetryCount >= 3) {
                            createGroupRetryCount = 0;
                            TCIMCreate.onCreateFailed(code, desc);
                        } else {
                            TCIMCreate.onCreateFailed(code, desc);
                            LogUtil.d("createGroup onError code == 10021");
                        }
                        createGroupRetryCount += 1;
                    } else if (code == 10025) {
                        TCIMCreate.onCreateFailed(code, desc);
                        LogUtil.d("createGroup onError code == 10025");
                    } else {
                        TCIMCreate.onCreateFailed(code, desc);
                        LogUtil.d("createGroup onError ");
                    }
                } else {
                    LogUtil.d("mTCChatRoomListener ==null");
                }

            }

            @Override
            public void onSuccess(String s) {
                // Resetting here lets a later group-dismissed system message report the real
                // operator instead of "error".
                createGroupRetryCount = 0;
                //成功之后的回调
                if (TCIMCreate != null) {
                    TCIMCreate.onCreateSuccess(s);
                } else {
                    LogUtil.d("mTCChatRoomListener ==null");
                }
            }
        });
    }

    /**
     * 判断设备是否支持SDK
     */
    public boolean isSdkSupported() {
        // The SDK is treated as usable on API level 18 (JELLY_BEAN_MR2) and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * 加入群组
     *
     * @param groupId  群id
     * @param listener
     */
    public void joinGroup(String groupId, final JoinGroupListener listener) {
        // Stored before any login attempt, so a later deleteConversation() with no arguments
        // targets this group even if the join fails.
        this.groupId = groupId;

        // Already logged in: go straight to the quit-then-join sequence in rejoinGroup.
        if (isLoggedIn()) {
            rejoinGroup(groupId, listener);
        } else {
            // Credentials come from the static login info kept by IMInitialize, not from the
            // caller.
            final String userName = IMInitialize.loginInfo.getUserId();
            final String userPass = IMInitialize.loginInfo.getUserSig();
            // If the SDK is logged out and either stored credential is empty, the listener is told
            // that the join failed.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPass)) {
                // Logs in first and joins only on success. A login error replaces the SDK's code
                // with 1265 and a fixed message before it reaches the listener.
                timManager.login(userName, userPass, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        if (listener != null) {
                            listener.onJoinFailed(1265, "群组账号登陆失败，请退出重新登录", groupId);
                        }
                    }

                    @Override
                    public void onSuccess() {

                        rejoinGroup(groupId, listener);
                    }
                });
            } else if (listener != null) {
                listener.onJoinFailed(1265, "群组账号登陆失败，请退出重新登录", groupId);
            }
        }
    }


    /**
     * Uses action 266 with a fixed notice text. sendShareMsg sends the same action code and
     * differs only in that text.
     */
    public void sendFollowMsg(String roomId, String content, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, roomId);
        UserInfoModel userModel = UserInfoManager.INSTANCE.getUserInfo();
        messageSender.sendUserNoticeMsg(timConversation, 266,
                userModel, "关注了主播", content, callBack);
    }

    /**
     * 进入房间消息
     *
     * @param groupName
     * @param isAdmin
     */
    public void sendJoinRoomMsg(String groupName, String isAdmin, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, groupName);
        // Action 258 carries isAdmin as its payload. On the receiving side onGroupMsg rebuilds a
        // 258 payload from the sender's profile and the JSON in actionParam.
        messageSender.sendGroupActionMsg(timConversation, 258, isAdmin, callBack);
    }

    /**
     * 观众接受连麦邀请
     */
    public void sendLinkMicAccept(String roomId, String content, TIMValueCallBack<TIMMessage> callBack) {
        // C2C actions treat roomId as the peer id. Codes 100002, 100003 and 100006 sent here and
        // below are the codes dispatchLinkMicEvent maps to listener calls on the receiving side.
        messageSender.sendC2CActionMsg(roomId, 100002, content, callBack);
    }

    /**
     * 观众拒绝主播连麦邀请
     */
    public void sendLinkMicReject(String roomId, String content, TIMValueCallBack<TIMMessage> callBack) {
        messageSender.sendC2CActionMsg(roomId, 100003, content, callBack);
    }

    public void sendLinkMicInvite(String roomId, String content, TIMValueCallBack<TIMMessage> callBack) {
        messageSender.sendC2CActionMsg(roomId, 100001, content, callBack);
    }

    public void sendLinkMicStop(String roomId, String content, TIMValueCallBack<TIMMessage> callBack) {
        // An exception thrown synchronously while sending is only printed; the callback is then
        // not invoked by this method.
        try {
            messageSender.sendC2CActionMsg(roomId, 100006, content, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendShareMsg(String roomId, String content, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, roomId);

        UserInfoModel userModel = UserInfoManager.INSTANCE.getUserInfo();
        messageSender.sendUserNoticeMsg(timConversation, 266,
                userModel, "分享了主播", content, callBack);
    }

    public void sendUserAction268Msg(String roomId, String param, String content, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, roomId);
        UserInfoModel userModel = UserInfoManager.INSTANCE.getUserInfo();
        // Actions 268 and 267 are built the same way and differ only in their code; param is
        // passed through unchanged.
        messageSender.sendUserParamMsg(timConversation, 268, param, userModel, content, callBack);
    }

    public void sendUserAction267Msg(String roomId, String param, String content, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, roomId);
        UserInfoModel userModel = UserInfoManager.INSTANCE.getUserInfo();
        messageSender.sendUserParamMsg(timConversation, 267, param, userModel, content, callBack);
    }

    /**
     * 点亮爱心
     *
     * @param roomId       房间号
     */
    public void sendLikeMsg(String roomId, int id, int hand_original, String imgUrl, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, roomId);
        UserInfoModel userModel = UserInfoManager.INSTANCE.getUserInfo();

        // Action 265 with a fixed text. The four nulls fill the positional slots that
        // sendLiveActionMsg uses for nickName, quantity, url and giftName.
        messageSender.sendLiveRoomMsg(timConversation, 265,
                id, hand_original, userModel,
                "点亮了爱心",
                null, null, null, null, imgUrl, callBack);

    }

    /**
     * 设置群组资料
     *
     * @param roomId
     * @param myBase64UserAction
     * @param content
     * @param listener
     */
    public void modifyGroupNotification(String roomId, String myBase64UserAction, Object content, final UpdateGroupInfoListener listener) {

        // content is serialised to JSON, stored as the single value under the key
        // myBase64UserAction, and the map is serialised again. Example: key "K" with content
        // {"a":1} gives a notification of the form {"K":"{\"a\":1}"}, a JSON object whose value is
        // itself a JSON string.
        String contentStr = JsonUtil.toJson(content);
        Map<String, String> map = new HashMap<>();// 创建map对象
        map.put(myBase64UserAction, contentStr);
        TIMGroupManager.ModifyGroupInfoParam param = new TIMGroupManager.ModifyGroupInfoParam(roomId);
        String jsonStr = JsonUtil.toJson(map);

        // Replaces the group's notification text. fetchGroupNotification reads this field back.
        param.setNotification(jsonStr);
        TIMGroupManager.getInstance().modifyGroupInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (listener != null) {
                    listener.onUpdateFailed(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onUpdateSuccess();
                }
            }
        });
    }

    /**
     * 发送连麦者及其播放地址
     */
    public void sendLinkMicJoinMsg(String roomId, String joinerId, String playUrl, TIMValueCallBack<TIMMessage> callBack) {
        try {
            // Payload has the keys joinerID and playUrl. A JSONException from put, or any send
            // failure, is caught and only printed.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("joinerID", joinerId);
            jsonObj.put("playUrl", playUrl);
            messageSender.sendC2CActionMsg(roomId, 10004, jsonObj.toString(), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendEnterRoomWithInfo(String roomID, String myBase64UserAction, String headPic, String userLevel, TIMValueCallBack<TIMMessage> callback) {
        TIMConversation timConversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, roomID);
        // Action 276 carries the base64 action text, head picture and level, plus the current
        // user's id as a string and their name from UserInfoManager.
        messageSender.sendUserInfoMsg(timConversation, 276,
                myBase64UserAction, headPic, userLevel, UserInfoManager.INSTANCE.getUserIdtoString(),
                UserInfoManager.INSTANCE.getUserName(),
                callback);
    }


    /**
     * Clears only the field. Unlike setLinkMicListener(null), this object stays registered with
     * MessageReceiver, and dispatchLinkMicEvent then returns early for every event.
     */
    public void clearLinkMicListener() {
        if (linkMicListener != null) {
            linkMicListener = null;
        }
    }

    /**
     * 退出直播间消息
     *
     * @param roomID
     * @param contentID
     * @param callback
     */
    public void sendLeaveRoomMsg(String roomID, int contentID, int colorID, String imgUrl, TIMValueCallBack<TIMMessage> callback) {
        TIMConversation timConversation =
                TIMManager.getInstance()
                        .getConversation(TIMConversationType.Group, roomID);
        UserInfoModel userModel = UserInfoManager.INSTANCE.getUserInfo();
        // Action 262 for leaving and 261 for entering share the same layout: content and colour
        // ids, the user model, a fixed text and the image URL.
        messageSender.sendLiveRoomMsg(timConversation, 262, contentID,
                colorID, userModel, "离开了", null, null,
                null, null, imgUrl, callback);
    }

    /**
     * 进入直播间消息
     *
     * @param roomID
     * @param contentID
     * @param callback
     */
    public void sendEnterLiveRoomMsg(String roomID, int contentID, int colorID,
                                     String imgUrl, TIMValueCallBack<TIMMessage> callback) {
        TIMConversation timConversation =
                TIMManager.getInstance().
                        getConversation(TIMConversationType.Group, roomID);
        UserInfoModel userModel = UserInfoManager.INSTANCE.getUserInfo();
        messageSender.sendLiveRoomMsg(timConversation, 261, contentID,
                colorID, userModel, "进入了直播间", null, null,
                null, null, imgUrl, callback);
    }

    /**
     * 发送送礼物消息
     */
    public void sendLiveActionMsg(String roomID, int contentID, int colorID,
                                  String imgUrl, String nickName, String quantity, String url, String giftName, String giftId,
                                  TIMValueCallBack<TIMMessage> callback) {
        TIMConversation timConversation =
                TIMManager.getInstance().
                        getConversation(TIMConversationType.Group, roomID);
        UserInfoModel userModel = UserInfoManager.INSTANCE.getUserInfo();
        // Action 260 for gifts. It fills the slots after the user model with the image URL,
        // nickname, quantity, url, gift name and gift id, in that order.
        messageSender.sendLiveRoomMsg(timConversation, 260, contentID,
                colorID, userModel, imgUrl, nickName, quantity, url, giftName, giftId, callback);
    }

    public void unregisterReceiver() {
        // Unregisters MessageReceiver as a whole. This is broader than the per-listener removals
        // elsewhere in this class.
        MessageReceiver.getInstance().unregister();
    }

    /**
     * 是否已登录IM
     *
     * @return
     */
    public boolean isLoggedIn() {
        String loginUserStr = "";
        // A null or empty login user from the SDK means not logged in; joinGroup uses this to
        // decide whether to log in first.
        if (TextUtils.isEmpty(loginUserStr = TIMManager.getInstance().getLoginUser())) {
            return false;
        }
        return true;
    }

    /**
     * 发送踢人消息
     *
     * @param roomId
     * @param userId
     */
    public void sendKickMsg(String roomId, String userId, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation =
                TIMManager.getInstance().
                        getConversation(TIMConversationType.Group, roomId);
        // Kick, mute, ban and mute-all all send action 270 to the target user with "4294967295" as
        // the third field. They differ in the second field ("", "不是全局" or "是全局") and in the
        // closing label.
        messageSender.sendManageMsg(timConversation, 270, userId, "", "4294967295", "踢人", callBack);
    }

    /**
     * 发送禁言消息
     *
     * @param roomId
     * @param userId
     */
    public void sendMuteMsg(String roomId, String userId, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation =
                TIMManager.getInstance().
                        getConversation(TIMConversationType.Group, roomId);
        messageSender.sendManageMsg(timConversation, 270, userId, "不是全局", "4294967295", "禁言", callBack);
    }

    /**
     * 发送封号消息
     *
     * @param roomId
     * @param userId
     */
    public void sendBanMsg(String roomId, String userId, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation =
                TIMManager.getInstance().
                        getConversation(TIMConversationType.Group, roomId);
        messageSender.sendManageMsg(timConversation, 270, userId, "", "4294967295", "封号", callBack);


    }


    /**
     * 发送禁言全体消息
     *
     * @param roomId
     * @param userId
     */
    public void sendMuteAllMsg(String roomId, String userId, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation =
                TIMManager.getInstance().
                        getConversation(TIMConversationType.Group, roomId);
        messageSender.sendManageMsg(timConversation, 270, userId, "是全局", "4294967295", "禁言", callBack);

    }

    /**
     * 发送允许主播发言消息
     *
     * @param roomId
     * @param userId
     */
    public void sendSpeakMsg(String roomId, String userId, String _param1,
                             String _param2, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation =
                TIMManager.getInstance().
                        getConversation(TIMConversationType.Group, roomId);

        // Action 269 passes the caller's two fields through and repeats userId in the last slot
        // where the 270 messages put a label.
        messageSender.sendManageMsg(timConversation, 269,
                userId, _param1, _param2, userId, callBack
        );
    }

    /**
     * 发送禁言主播消息
     *
     * @param roomId
     * @param userId
     */
    public void sendForbidMsg(String roomId, String userId, String _param2, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation =
                TIMManager.getInstance().
                        getConversation(TIMConversationType.Group, roomId);
        // Same 270 layout as sendMuteMsg, but the third field comes from the caller instead of the
        // fixed "4294967295".
        messageSender.sendManageMsg(timConversation, 270, userId, "不是全局", _param2, "禁播", callBack);
    }

    /**
     * 发送禁言列表消息
     *
     * @param roomId
     * @param userId
     */
    public void sendNoSpeakMsg(String roomId, String userId, boolean isNoSpeak, String nickName, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation timConversation =
                TIMManager.getInstance().
                        getConversation(TIMConversationType.Group, roomId);
        // Builds a payload such as {"uid":"42","isNoSpeek":1,"name":"Ann"} for isNoSpeak true.
        // Action 274 goes out through sendCustomMsg, which takes no callback argument.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", userId);
            jsonObj.put("isNoSpeek", isNoSpeak ? 1 : 0);
            jsonObj.put("name", nickName);
            messageSender.sendCustomMsg(timConversation, 274, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向单聊会话发送消息
     *
     * @param message
     * @param peer
     * @param listener
     */
    public void sendAddFriendMsg(IMMessage message, String peer, AddFriendListener listener) {
        TIMConversation timConversation =
                TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        // Sends the message body to the peer's one-to-one conversation; the peer id is passed
        // again alongside the conversation.
        messageSender.sendC2CMessage(timConversation, message.getBody(), peer);
    }

    /**
     * 重新加入群组
     *
     * @param groupId
     * @param listener
     */
    public void rejoinGroup(final String groupId, final JoinGroupListener listener) {
        //加群前先退出旧的群组
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {

                // A failed quit, for example when not a member, is treated as success, so the join
                // is still attempted.
                onSuccess();
            }

            @Override
            public void onSuccess() {

                // Joins with an empty reason. Codes 10010 and 6013 get a replacement message; the
                // code itself is passed through unchanged.
                TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        if (listener != null) {
                            if (code == 10010) {
                                msg = "房间群组不存在";
                            } else if (code == 6013) {
                                msg = "群组通讯未初始化";
                            }
                            listener.onJoinFailed(code, msg, groupId);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onJoinSuccess(groupId);
                        }
                    }
                });
            }
        });
    }

    /**
     * 退出并重新加入大群
     */
    public void resetBigGroup() {
        //加群前先退出旧的群组
        TIMGroupManager.getInstance().quitGroup(EnvironmentConfig.IMSDK_BIGGROUDID, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.tag("IMLOG:  ").d("onQuitBigGroupError  code=" + i + "  msg=" + s);
                // Same quit-then-join sequence for the environment's big group, but no caller is
                // notified: both outcomes are only logged.
                onSuccess();
            }

            @Override
            public void onSuccess() {
                LogUtil.tag("IMLOG:  ").d("onQuitBigGroupSuccess");
                TIMGroupManager.getInstance().applyJoinGroup(EnvironmentConfig.IMSDK_BIGGROUDID, "", new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtil.tag("IMLOG:  ").d("onQuitBigGroupSuccess  code=" + i + "  msg=" + s);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.tag("IMLOG:  ").d("onJoinBigGroupSuccess ");
                    }
                });
            }
        });
    }

    /**
     * 删除对话
     *
     * @param phones
     */
    public void deleteConversation(String... phones) {
        // Only the first vararg is used and it replaces the stored groupId. With no arguments the
        // last stored id is deleted, or null if none has been stored yet.
        if (phones != null && phones.length > 0) {
            groupId = phones[0];
        }
        timManager.deleteConversation(TIMConversationType.Group, groupId);
    }

    /**
     * 登录IM
     *
     * @param userInfo
     * @param tokenInfo
     */
    public void loginIm(final String userInfo, String tokenInfo, final ImLoginListener imLoginListener) {
        // Logs in with the given identifier and signature; the result only reaches
        // imLoginListener, and only when it is non-null.
        TIMManager.getInstance().login(userInfo, tokenInfo, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                if (imLoginListener != null) {
                    imLoginListener.onLoginFailed(code, msg);
                }
            }

            @Override
            public void onSuccess() {
                if (imLoginListener != null) {
                    imLoginListener.onLoginSuccess();
                }
            }
        });

    }

    /**
     * IM 设置当前登录用户的昵称
     *
     * @param userInfo
     * @param timCallBack
     */
    public void setNickName(String userInfo, TIMCallBack timCallBack) {


        Map<String, Object> profileMap = new HashMap<>();
        // "Tag_Profile_IM_Nick" is the SDK profile key for the nickname. modifySelfProfile changes
        // only the keys in the map, so other profile fields stay as they are.
        profileMap.put("Tag_Profile_IM_Nick", userInfo);

        //个人信息，只需要设置变更信息即可
        TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, timCallBack);
    }


    public void logoutIm(final ImLogoutListener imLoginListener) {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                if (imLoginListener != null) {
                    imLoginListener.onLogoutFailed(code, msg);
                }
            }

            @Override
            public void onSuccess() {
                if (imLoginListener != null) {
                    imLoginListener.onLogoutSuccess();
                }
            }
        });
    }

    public void quitGroup2(final String groupId, final QuitGroupListener quitListener) {
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                if (quitListener != null) {
                    quitListener.onQuitFailed(groupId, code, msg);
                }
            }

            @Override
            public void onSuccess() {
                if (quitListener != null) {
                    quitListener.onQuitSuccess(groupId);
                }
            }
        });
    }

    public void deleteGroup2(final String groupId, final GroupDeleteListener deleteListener) {
        // The local conversation and its messages are removed before the server delete is
        // requested, so local history is gone even if deleteGroup then fails.
        timManager.deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId);
        TIMGroupManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                if (deleteListener != null) {
                    deleteListener.onDeleteFailed(groupId, code, msg);
                }
            }

            @Override
            public void onSuccess() {
                if (deleteListener != null) {
                    deleteListener.onDeleteSuccess(groupId);
                }
            }
        });

    }

    /**
     * 监听聊天室事件
     *
     * @param groupId
     * @param chatRoomListener
     */
    public void registerChatRoomListener(final String groupId, TCChatRoomListener chatRoomListener) {
        // Always removes this object from group-message listeners and clears the field first. A
        // null listener or empty id therefore acts as an unregister for group messages, while the
        // group-system registration is left in place.
        MessageReceiver.getInstance().removeGroupMsgListener((GroupMsgListener) this);
        this.chatRoomListener = null;
        if (chatRoomListener == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        this.chatRoomListener = chatRoomListener;
        List<String> groupIds = new ArrayList<String>();
        groupIds.add(groupId);
        // Re-registers for both kinds of group traffic, limited to the single given group id.
        MessageReceiver.getInstance().addGroupSystemMsgListener((GroupSystemMsgListener) this, groupIds);
        MessageReceiver.getInstance().addGroupMsgListener((GroupMsgListener) this, groupIds);
    }

    /**
     * 取消监听聊天室事件
     */
    public void removeChatRoomListener() {
        // Removes only the system-message registration. Group messages can still arrive, but the
        // chatRoomListener checks in onGroupMsg then drop them.
        this.chatRoomListener = null;
        MessageReceiver.getInstance().removeGroupSystemMsgListener((GroupSystemMsgListener) this);
    }

    /**
     * 发送群留言
     *
     * @param groupId
     * @param imMessage
     * @param callback
     */
    public void sendGroupAckMsg(String groupId, String imMessage, TIMValueCallBack<TIMMessage> callback) {
        TIMConversation timConversation =
                TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        // Sends action 257 only when the conversation the SDK returns has this group as its peer;
        // otherwise it returns without calling the callback.
        if (!timConversation.getPeer().equals(groupId)) {
            return;
        }
        messageSender.sendGroupActionMsg(timConversation, 257, imMessage,
                callback);
    }


    /**
     * 设置连麦监听
     *
     * @param data
     */
    public void setLinkMicListener(TCLinkMicListener data) {
        // A non-null listener registers this object for one-to-one link-mic traffic and a null one
        // unregisters it, so the field and the registration change together.
        if (data != null) {
            this.linkMicListener = data;
            MessageReceiver.getInstance().addC2CLinkListener((C2CLinkListener) this);
        } else {
            this.linkMicListener = null;
            MessageReceiver.getInstance().removeC2CLinkListener((C2CLinkListener) this);
        }
    }

    /**
     * 获取 群组消息
     * msg 为群组消息的内容
     */
    @Override
    public void onGroupMsg(final IMMessage msg, final String groupId) {
        // Drops echoes of messages sent by the logged-in user. The check compares the sender with
        // IMInitialize's stored user id.
        if (msg.getSender().equals(IMInitialize.loginInfo.getUserId())) {
            return;
        }
        // All parsing happens after the sender profile arrives asynchronously. If the profile
        // lookup fails, onError is empty and the message is dropped.
        msg.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onSuccess(final TIMUserProfile timUserProfile) {
                if (msg.getElemType() == TIMElemType.Custom) {
                    TIMCustomElem elem = (TIMCustomElem) msg.getElem();
                    try {
                        if (chatRoomListener != null) {
                            try {
                                byte[] data = elem.getData();
                                // Custom payloads are UTF-8 JSON. optInt gives 0 when userAction
                                // is missing, and optString gives an empty actionParam.
                                String customStr = new String(data, "UTF-8");
                                LogUtil.i("receiveGroupMsg-->" + customStr);
                                JSONTokener jsonParser = new JSONTokener(customStr);
                                JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
                                int userActionInt = jsonObj.optInt("userAction");
                                String actionParam = jsonObj.optString("actionParam");
                                // For an entry (258) message, actionParam is rebuilt with the
                                // sender's id and nickname from the profile plus headPic,
                                // vipLevel, msg, level and location from the original JSON.
                                // Because optString returns "" for a missing key, those keys are
                                // always written. If actionParam is not valid JSON, the inner
                                // catch leaves jsonObject empty and actionParam becomes "{}".
                                if (userActionInt == 258) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        JSONObject jsonObj2 = new JSONObject(actionParam);
                                        jsonObject.put("userId", timUserProfile.getIdentifier());
                                        jsonObject.put("nickName", timUserProfile.getNickName());
                                        // An empty headPic in the payload falls back to the
                                        // profile's face URL.
                                        if (jsonObj2.optString("headPic") != null && !jsonObj2.optString("headPic").isEmpty()) {
                                            jsonObject.put("headPic", jsonObj2.optString("headPic"));
                                        } else {
                                            jsonObject.put("headPic", timUserProfile.getFaceUrl());
                                        }
                                        if (jsonObj2.optString("vipLevel") != null) {
                                            jsonObject.put("vipLevel", jsonObj2.optString("vipLevel"));
                                        }
                                        jsonObject.put("msg", jsonObj2.optString("msg"));
                                        jsonObject.put("level", jsonObj2.optString("level"));
                                        jsonObject.put("location", jsonObj2.optString("location"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    actionParam = jsonObject.toString();
                                }
                                chatRoomListener.onReceiveRoomGroupMsg(userActionInt, actionParam, timUserProfile, groupId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (msg.getElemType() == TIMElemType.Text) {
                    try {
                        // Text messages are treated as JSON too, but userAction is read with get,
                        // so a missing key throws JSONException and a non-integer value throws
                        // ClassCastException; both are printed and the message is dropped. Unlike
                        // the custom branch, the whole text is forwarded, not just actionParam.
                        String text = ((TextMessage) msg).getText();
                        JSONTokener jsonParser = new JSONTokener(text);
                        JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
                        int userActionInt = (int) jsonObj.get("userAction");
                        if (chatRoomListener != null) {
                            chatRoomListener.onReceiveRoomGroupMsg(userActionInt, text, timUserProfile, groupId);
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    @Override
    public void onTextMsg(final TextMessage msg) {
        // Same self-echo filter as onGroupMsg; the rest waits for the sender profile, and a lookup
        // error drops the message silently.
        if (msg.getSender().equals(IMInitialize.loginInfo.getUserId())) {
            return;
        }
        msg.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {

            @Override
            public void onError(int arg0, String arg1) {
            }

            @Override
            public void onSuccess(TIMUserProfile data) {
                String textStr = msg.getText();
                try {
                    JSONTokener jsonParser = new JSONTokener(textStr);
                    JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
                    int userActionInt = jsonObj.optInt("userAction");
                    String userId = jsonObj.optString("userId");
                    String param = jsonObj.optString("param");
                    // The receipt is sent before dispatching, so it goes out even when no link-mic
                    // listener is set. A payload that is not a JSON object throws before this
                    // line, so no receipt is sent and the exception is swallowed.
                    messageSender.sendReceipt(msg.getTIMMessage().getConversation(), msg.getTIMMessage());
                    dispatchLinkMicEvent(data, userActionInt, userId, param);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onCustomMsg(BaseCustomMessage msg) {
        if (msg.getSender().equals(IMInitialize.loginInfo.getUserId())) {
            return;
        }
        // Only a payload that parses as a JSON object reaches sendReceipt; any parse or cast
        // failure is printed instead.
        String customStr = msg.getText();
        try {
            JSONTokener jsonParser = new JSONTokener(customStr);
            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
            int userAction = jsonObj.optInt("userAction");
            String userId = jsonObj.optString("userId");
            String nickName = jsonObj.optString("nickName");
            String headPic = jsonObj.optString("headPic");
            String param = jsonObj.optString("param");
            messageSender.sendReceipt(msg.getTIMMessage().getConversation(), msg.getTIMMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setLinkMicListener: the field and the registration with MessageReceiver for PK
     * messages change together.
     */
    public void setPkListener(TCPKListener listener) {
        if (listener == null) {
            this.pkListener = null;
            MessageReceiver.getInstance().removeC2CPKListener((C2CPKListener) this);
        } else {
            this.pkListener = listener;
            MessageReceiver.getInstance().addC2CPKListener((C2CPKListener) this);
        }
    }

    /**
     * Maps a link-mic action code to one listener method. It needs a non-null linkMicListener and
     * a non-empty param; otherwise the event is dropped. Example: userAction 100003 with param "x"
     * calls onReceiveLinkMicRefuse(userId, "x").
     */
    private void dispatchLinkMicEvent(TIMUserProfile data, int userAction, String userId, String param) throws JSONException {
        if (linkMicListener == null) {
            return;
        }

        if (100001 == userAction) {

        } else if (100002 == userAction) {
            if (param != null && param.length() > 0) {
                linkMicListener.onReceiveLinkMicResponse(userId, param);
            }
        } else if (100003 == userAction) {
            if (param != null && param.length() > 0) {
                linkMicListener.onReceiveLinkMicRefuse(userId, param);
            }
        } else if (100006 == userAction) {
            if (param != null && param.length() > 0) {
                linkMicListener.onReceiveLinkMicQuit(userId, param);
            }
        } else if (100007 == userAction) {
            if (param != null && param.length() > 0) {
                linkMicListener.onReceiveLinkMicMessage(userId, param);
            }
        }

    }

    /**
     * 获取群系统消息，比如解散群消息、自定义群系统消息
     *
     * @param msg
     */
    @Override
    public void onGroupSystemMsg(IMMessage msg, String groupId) {
        // Only GroupSystem elements are handled, and of those only the delete-group and
        // custom-info subtypes; everything else is ignored.
        if (msg.getElemType() == TIMElemType.GroupSystem) {
            TIMGroupSystemElem elem = (TIMGroupSystemElem) msg.getElem();
            if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == elem.getSubtype()) {
                //群被解散
                if (chatRoomListener != null) {
                    try {
                        String customStr = new String(elem.getUserData(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    // The operator is reported only while no creation retry is pending. Example:
                    // after one 6013 failure the counter is 1, so a dismissal arriving then is
                    // reported with userId "error".
                    String userId = "error";
                    if (createGroupRetryCount == 0) {
                        //过滤首次创建群组解散引发的群系统消息
                        userId = elem.getOpUser();
                    }
                    chatRoomListener.onGroupDismissed(groupId, userId);
                }
            } else if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == elem.getSubtype()) {
                try {
                    // Custom system data is decoded as UTF-8 and forwarded unparsed with the group
                    // id.
                    String customInfo = new String(elem.getUserData(), "UTF-8");
                    if (chatRoomListener != null) {
                        chatRoomListener.onReceiveRoomSystemMsg(groupId, customInfo);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取群公告消息
     *
     * @param muclist
     * @param fetchGropInfoCallback
     */
    public void fetchGroupNotification(List<String> muclist, final GetGropInfoCallback fetchGropInfoCallback) {
        // Errors are ignored, so the callback is never called when the lookup fails.
        TIMGroupManager.getInstance().getGroupInfo(muclist, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                String notification = null;
                // Only the last result's notification survives the loop. Example: for groups [A,
                // B], B's notification is the one delivered.
                for (TIMGroupDetailInfo info : timGroupDetailInfoResults) {
                    notification = info.getGroupNotification();
                }
                // The callback fires only for a non-null, non-empty notification and a non-null
                // callback.
                if (notification == null || fetchGropInfoCallback == null || notification.equals("")) {
                } else {
                    fetchGropInfoCallback.onGetNotification(notification);
                }
            }
        });

    }


    public void setMsgDisturb(String groupId, boolean disturb) {
        // The map keeps one value per group, but the preference "msg_disturb" in "config:guild" is
        // a single value for all groups, and the last write wins. Example: set(A, true) then
        // set(B, false); A still reads true from the map in this process, but after a restart the
        // map is empty and A reads false.
        msgDisturbMap.put(groupId, disturb);
        SpUtil.get("config:guild").putBoolean("msg_disturb", disturb);
    }

    public boolean isMsgDisturb(String groupId) {
        if (msgDisturbMap.containsKey(groupId)) {
            // Values were stored from a primitive boolean, so the unboxing here never meets null.
            return msgDisturbMap.get(groupId);
        } else {
            // Groups not set in this process read the shared persisted flag, which defaults to
            // false.
            return SpUtil.get("config:guild").getBoolean("msg_disturb", false);
        }
    }
}
