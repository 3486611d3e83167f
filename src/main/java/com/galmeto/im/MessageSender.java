package com.galmeto.im;

import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.quararen.logger.LogUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and sends the app's IM messages.
 * <p>
 * A room (group) message is a custom element whose data is {"userAction":code,"actionParam":text}.
 * Most action params are a chat line as the room reads it (ChatLineModel): userAction, userId,
 * headPic, nickName, vipLevel, normal_Msg (plain text) and msg (the line's body). A one-to-one
 * command is a text element {"userAction":code,"userId":sender,"nickName":sender's name,"param":text},
 * the form TCPKMgr uses.
 */
public class MessageSender {
    private static final String TAG = "MessageSender";

    /**
     * Sends param unchanged as the action's parameter.
     */
    public void sendGroupActionMsg(TIMConversation conversation, int userAction, String param,
                                   TIMValueCallBack<TIMMessage> callBack) {
        sendCustom(conversation, userAction, param, callBack);
    }

    /**
     * A line of the current user whose body (msg) is param, sent without a callback.
     */
    public void sendCustomMsg(TIMConversation conversation, int userAction, String param) {
        try {
            JSONObject line = userLine(userAction, UserInfoManager.INSTANCE.getUserInfo(), "");
            line.put("msg", param);
            sendCustom(conversation, userAction, line.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A user's notice line, e.g. "关注了主播"; content is what it refers to.
     */
    public void sendUserNoticeMsg(TIMConversation conversation, int userAction, UserInfoModel user, String notice,
                                  String content, TIMValueCallBack<TIMMessage> callBack) {
        try {
            JSONObject line = userLine(userAction, user, notice);
            line.put("content", content);
            sendCustom(conversation, userAction, line.toString(), callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A user's line whose body (msg) is param, e.g. the kicked user's id, and whose text is content.
     */
    public void sendUserParamMsg(TIMConversation conversation, int userAction, String param, UserInfoModel user,
                                 String content, TIMValueCallBack<TIMMessage> callBack) {
        try {
            JSONObject line = userLine(userAction, user, content);
            line.put("msg", param);
            sendCustom(conversation, userAction, line.toString(), callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A user's room line: 260 a chat message, 261 entered, 262 left, 265 a like. The two numbers
     * are the isNewAgent and isPotential flags (1 or 0); a chat message also carries its type and
     * target (the body's msgType, targetId, targetName, senderName); chatImg is the medal image.
     */
    public void sendLiveRoomMsg(TIMConversation conversation, int userAction, int isNewAgent, int isPotential,
                                UserInfoModel user, String text, String msgType, String targetId, String targetName,
                                String senderName, String chatImg, TIMValueCallBack<TIMMessage> callBack) {
        try {
            JSONObject line = userLine(userAction, user, text);
            line.put("isNewAgent", isNewAgent);
            line.put("isPotential", isPotential);
            line.put("chat_img", chatImg);
            JSONObject body = new JSONObject(line.getString("msg"));
            body.put("msgType", msgType);
            body.put("targetId", targetId);
            body.put("targetName", targetName);
            body.put("senderName", senderName);
            line.put("msg", body.toString());
            sendCustom(conversation, userAction, line.toString(), callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An entry effect: its body (msg) holds the svga and colours and the user who entered.
     */
    public void sendUserInfoMsg(TIMConversation conversation, int userAction, String svga, String numColor,
                                String nameColor, String userId, String userName,
                                TIMValueCallBack<TIMMessage> callBack) {
        try {
            JSONObject body = new JSONObject();
            body.put("svga", svga);
            body.put("numColor", numColor);
            body.put("nameColor", nameColor);
            body.put("uid", userId);
            body.put("userName", userName);
            JSONObject line = new JSONObject();
            line.put("userAction", userAction);
            line.put("userId", userId);
            line.put("nickName", userName);
            line.put("msg", body.toString());
            sendCustom(conversation, userAction, line.toString(), callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A management line about userId: nickName holds the scope ("是全局"/"不是全局"), headPic the
     * duration and msg the measure ("踢人", "禁言", ...), as the room reads them.
     */
    public void sendManageMsg(TIMConversation conversation, int userAction, String userId, String scope,
                              String duration, String measure, TIMValueCallBack<TIMMessage> callBack) {
        try {
            JSONObject line = new JSONObject();
            line.put("userAction", userAction);
            line.put("userId", userId);
            line.put("nickName", scope);
            line.put("headPic", duration);
            line.put("msg", measure);
            sendCustom(conversation, userAction, line.toString(), callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A command from the current user to the user toUserId.
     */
    public void sendC2CActionMsg(String toUserId, int userAction, String param, TIMValueCallBack<TIMMessage> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("userAction", userAction);
            json.put("userId", UserInfoManager.INSTANCE.getUserIdtoString());
            json.put("nickName", UserInfoManager.INSTANCE.getUserName());
            json.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toUserId);
        sendText(conversation, json.toString(), callBack);
    }

    /**
     * Sends body as a text message to peer's conversation.
     */
    public void sendC2CMessage(TIMConversation conversation, String body, String peer) {
        LogUtil.tag(TAG).d("sendC2CMessage to " + peer);
        sendText(conversation, body, null);
    }

    /**
     * Acknowledges a received message. The in-process IM server keeps no read state, so there is
     * nothing to report to it.
     */
    public void sendReceipt(TIMConversation conversation, TIMMessage message) {
    }

    /**
     * The current line fields of a user: action, id, avatar, name, VIP level, the plain text and
     * a body (msg) with the level, VIP level and text.
     */
    private JSONObject userLine(int userAction, UserInfoModel user, String text) throws JSONException {
        JSONObject line = new JSONObject();
        JSONObject body = new JSONObject();
        line.put("userAction", userAction);
        if (user != null) {
            line.put("userId", user.getUid());
            line.put("headPic", user.getAvatar());
            line.put("nickName", user.getNickname());
            line.put("vipLevel", user.getVip_level());
            body.put("level", user.getLevel());
            body.put("vipLevel", user.getVip_level());
        }
        line.put("normal_Msg", text);
        body.put("msg", text);
        line.put("msg", body.toString());
        return line;
    }

    private void sendCustom(TIMConversation conversation, int userAction, String param,
                            TIMValueCallBack<TIMMessage> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("userAction", userAction);
            json.put("actionParam", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.toString().getBytes(Charset.forName("UTF-8")));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        conversation.sendMessage(message, callBack);
    }

    private void sendText(TIMConversation conversation, String text, TIMValueCallBack<TIMMessage> callBack) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        conversation.sendMessage(message, callBack);
    }
}
