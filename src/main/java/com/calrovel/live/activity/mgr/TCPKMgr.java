/*
 * Singleton that carries PK commands between users as one-to-one IM text messages holding JSON.
 * Outgoing commands go from sendCommand or sendCommandWithCallback through sendCommandToUser and
 * sendCommandMessage, which builds the JSON, to sendMessage, which uses a C2C conversation.
 * Incoming messages arrive in onNewMessages, which hands each element to dispatchTextMessage.
 * After an async sender-profile lookup, that method routes the userAction code to the
 * TCPKMgrListener. The listener field is the state both paths share: setListener must run before
 * incoming commands are handled, and release() detaches it.
 */
package com.calrovel.live.activity.mgr;

import android.os.Build;
import android.util.Log;

import com.calrovel.live.utils.DebugLogs;
import com.galmeto.base.helper.UserInfoManager;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 房间 pk 管理
 */

public class TCPKMgr implements TIMMessageListener {
    private static final String TAG = "x.j";

    /**
     * Receives decoded PK commands; while it is null, onNewMessages ignores incoming batches.
     */
    private TCPKMgrListener listener;
    private TIMManager timManager;

    private static TCPKMgr instance;

    /**
     * Creates the single instance lazily with double-checked locking. The first call also
     * registers it with TIMManager through the constructor.
     */
    public static TCPKMgr getInstance() {
        if (instance == null) {
            synchronized (TCPKMgr.class) {
                if (instance == null) {
                    instance = new TCPKMgr();
                }
            }
        }
        return instance;
    }

    /**
     * 系统版本是否不低于 API 18
     */
    public static boolean isSupportedVersion() {
        boolean isSupported = true;
        // Returns false on any SDK level below 18 and true otherwise.
        if (Build.VERSION.SDK_INT < 18) {
            return false;
        }
        return isSupported;
    }


    private TCPKMgr() {
        timManager = TIMManager.getInstance();
        // From here on, every new IM message reaches onNewMessages, including messages unrelated
        // to PK.
        timManager.addMessageListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        DebugLogs.debug("receive pk message: ");
        // Without a listener the whole batch is skipped, so an invite that arrives before
        // setListener gets no automatic 1013 reply.
        if (listener == null){
            DebugLogs.debug("receive onNewMessages ----》2 TCPKMgrListener == null ");
            return false;
        }
        // Walks the batch from last to first. Only one-to-one (C2C) messages are considered; group
        // messages are ignored.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            TIMMessage msg = msgs.get(i);
            if (msg.getConversation().getType().equals(TIMConversationType.C2C)) {
                for (int j = 0; j < msg.getElementCount(); ++j) {
                    if (msg.getElement(j) == null) {
                        continue;
                    }
                    TIMElem elem = msg.getElement(j);
                    //根据消息元素类型进行处理
                    TIMElemType elemType = elem.getType();
                    String senderId = msg.getSender();
                    // Non-text elements pass a null textElem, and dispatchTextMessage drops them
                    // by type before reading any text.
                    TIMTextElem textElem = elem instanceof TIMTextElem ? (TIMTextElem) elem : null;
                    dispatchTextMessage(msg, textElem, elemType, senderId);
                }
            }
        }

        return false;
    }

    /**
     * 设置 TCPKMgrListener
     *
     * @param listener 需要设置的 TCPKMgrListener
     */
    public void setListener(TCPKMgrListener listener) {
        this.listener = listener;
        // Adds this manager to TIMManager again, so calling setListener after release() resumes
        // delivery.
        timManager.addMessageListener(this);
    }

    public void sendCommandWithCallback(final int commandId, final String toUserId, String params, final SendMsgCallBack callBack) {
        sendCommandToUser(toUserId, commandId, params, callBack);
    }

    public void sendCommand(final int commandId, final String toUserId, String params) {
        sendCommandToUser(toUserId, commandId, params, null);
    }

    /**
     * Adapts the IM send result to the optional SendMsgCallBack. Both outcomes are logged with the
     * command id and target; a null callBack just skips notification.
     */
    private void sendCommandToUser(final String toUserId, final int commandId, String params, final SendMsgCallBack callBack) {

        sendCommandMessage(toUserId, commandId, params, new TIMValueCallBack<TIMMessage>() {

            @Override
            public void onSuccess(TIMMessage message) {
                Log.e(TAG, "sendMessage success, cmd = " + commandId + " toUserId = " + toUserId);
                if (callBack != null) {
                    callBack.onSendSuccess();
                }
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "sendMessage failed, cmd = " + commandId + " toUserId = " + toUserId);
                if (callBack != null) {
                    callBack.onSendFailed();
                }
            }
        });
    }

    public interface SendMsgCallBack {
        void onSendSuccess();

        void onSendFailed();
    }

    /**
     * Builds the wire format that dispatchTextMessage reads. For example, commandId 1014 with
     * params "" becomes {"userAction":1014,"userId":<own id>,"nickName":<own name>,"param":""}.
     * The receiver takes the sender from the IM message, not from userId.
     */
    private void sendCommandMessage(String toUserId, int commandId, String params, TIMValueCallBack<TIMMessage> timValueCallBack) {
        JSONObject jsonMsg = new JSONObject();
        try {
            jsonMsg.put("userAction", commandId);
            jsonMsg.put("userId", UserInfoManager.INSTANCE.getUserIdtoString());
            jsonMsg.put("nickName", UserInfoManager.INSTANCE.getUserName());
            jsonMsg.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TIMTextElem jsonElem = new TIMTextElem();
        jsonElem.setText(jsonMsg.toString());

        TIMMessage Jsonmsg = new TIMMessage();
        Jsonmsg.addElement(jsonElem);

        sendMessage(toUserId, Jsonmsg, timValueCallBack);
    }


    /**
     * 发送文本消息
     *
     * @param userId
     * @param message
     */
    public void sendMessage(String userId, TIMMessage message, TIMValueCallBack<TIMMessage> timValueCallBack) {
        //获取会话扩展实例

        TIMConversation conversation = timManager.getConversation(
                TIMConversationType.C2C,    //会话类型：单聊消息
                userId);                      //会话对方用户帐号

        // When no conversation is returned, only an error is logged. The callback is never
        // invoked, so a SendMsgCallBack hears neither success nor failure.
        if (conversation != null) {
            //发送消息
            conversation.sendMessage(message, timValueCallBack);
        } else {
            Log.e(TAG, "TIMManager GetConversation failed");
        }
    }


    private void dispatchTextMessage(TIMMessage message, TIMTextElem element, TIMElemType type, final String senderId) {
        // All handling happens after the sender-profile lookup succeeds, and the profile itself is
        // not used. A lookup error drops the message with no log.
        message.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                // Ignores messages sent by the current user.
                if (senderId.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                    return;
                }
                // Stops non-text elements before element.getText() is read, since element is null
                // for anything that is not a TIMTextElem.
                if (type != TIMElemType.Text) {
                    return;
                }
                try {
                    String chatContent = element.getText();
                    DebugLogs.debug("receive pk message: " + chatContent);
                    // Text that is not a JSON object throws, and the catch below swallows it.
                    // optInt yields 0 for a missing userAction, which matches no branch.
                    JSONObject json = (JSONObject) new JSONTokener(chatContent).nextValue();
                    int action =json.optInt("userAction");
                    String senderUserId = senderId;
                    String param = json.optString("param");

                    // Invites (1010) and accepts (1012) need link-mic support and a listener.
                    // Otherwise the sender gets an automatic 1013 whose param is the reason text.
                    if (1010 == action) {
                        if (TCLinkMicMgr.isLinkMicSupported() && listener != null) {
                            listener.onPkInvited(senderUserId, param);
                        } else {
                            sendPkResponse(senderUserId, 1013, "主播端不支持PK");
                        }
                    } else if (1012 == action) {
                        if (TCLinkMicMgr.isLinkMicSupported() && listener != null) {
                            listener.onPkAccepted(senderUserId, param);
                        } else {
                            sendPkResponse(senderUserId, 1013, "主播端不支持PK");
                        }
                    } else if (1013 == action) {
                        // The listener is checked again because the profile callback runs later,
                        // and release() may have cleared it by then.
                        if (listener != null) {
                            listener.onPkRejected(senderUserId, param);
                        }
                    } else if (1014 == action) {
                        if (listener != null) {
                            listener.onPkFinished(senderUserId);
                        }
                    } else if (1015 == action) {
                        if (listener != null) {
                            listener.onPkStateChanged(senderUserId, param);
                        }
                    } else if (1018 == action) {
                        if (listener != null) {
                            listener.onPkEvent(senderUserId, param);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * The third argument is a room id for 1012 and a reason text for 1013.
     */
    public void sendPkResponse(String toUserID, int command, String roomID) {
        try {
            JSONObject jsonObject = new JSONObject();
            // For 1012 the param sent is {"sessionID":roomID}, and for 1013 roomID is sent
            // unchanged. Any other command is marked -1 and nothing is sent.
            switch (command) {
                case 1012:
                    jsonObject.put("sessionID", roomID);
                    roomID = jsonObject.toString();
                    command = 1012;
                    break;
                case 1013:
                    command = 1013;
                    break;
                default:
                    roomID = jsonObject.toString();
                    command = -1;
                    break;
            }

            if (command != -1) {
                sendCommandToUser(toUserID, command, roomID, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the listener and unregisters from TIMManager. The singleton itself stays and can be
     * reused through setListener.
     */
    public void release() {
        if (listener != null) {
            listener = null;
        }

        if (timManager != null) {
            timManager.removeMessageListener(this);
        }
    }

}
